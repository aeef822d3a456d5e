package com.elveza.android.hybrid.internal.react.legacy.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * A hybrid module callback that settles a React promise: a success resolves it with the response
 * turned into a map by {@link #serialize}, an error rejects it with the error's code.
 */
abstract class PromiseCallback<T> extends HybridModule.Callback<T> {
    private final Promise promise;

    PromiseCallback(Promise promise) {
        this.promise = promise;
    }

    abstract ReadableMap serialize(T response);

    @Override
    public void onSuccess(T value) {
        try {
            promise.resolve(value == null ? null : serialize(value));
        } catch (Throwable e) {
            promise.reject(ERR_UNSPECIFIED, e);
        }
    }

    @Override
    public void onError(@NonNull String code, @NonNull String msg, @Nullable Throwable throwable) {
        if (throwable != null) {
            promise.reject(code, throwable);
        } else {
            promise.reject(code, msg);
        }
    }
}
