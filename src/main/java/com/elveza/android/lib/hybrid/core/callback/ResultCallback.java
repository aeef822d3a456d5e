package com.elveza.android.lib.hybrid.core.callback;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * A module callback under the success/error names.
 */
public abstract class ResultCallback<T> extends HybridModule.Callback<T> {
    public void success(T value) {
        onSuccess(value);
    }

    public void error(String code, String msg) {
        onError(code, msg);
    }

    public void error(Throwable throwable) {
        onException(throwable);
    }
}
