package com.elveza.android.lib.hybrid.core.callback;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * A module callback that also answers under promise-style names (resolve/reject).
 */
public abstract class HybridCallback<T> extends HybridModule.Callback<T> {
    public void resolve(T value) {
        onSuccess(value);
    }

    public void reject(String code, String msg) {
        onError(code, msg);
    }

    public void reject(String code, String msg, Throwable throwable) {
        onError(code, msg, throwable);
    }

    public void reject(Throwable throwable) {
        onException(throwable);
    }

    public void onFailure(Throwable throwable) {
        onException(throwable);
    }
}
