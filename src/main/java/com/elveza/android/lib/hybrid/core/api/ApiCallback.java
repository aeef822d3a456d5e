package com.elveza.android.lib.hybrid.core.api;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * A module callback under the success/fail names.
 */
public abstract class ApiCallback<T> extends HybridModule.Callback<T> {
    public void success(T value) {
        onSuccess(value);
    }

    public void fail(String code, String msg) {
        onError(code, msg);
    }

    public void fail(String code, String msg, Throwable throwable) {
        onError(code, msg, throwable);
    }

    public void fail(Throwable throwable) {
        onException(throwable);
    }
}
