package com.elveza.android.lib.hybrid.core;

/**
 * Names the callback type of hybrid API methods.
 */
public final class HybridApi {
    private HybridApi() {
    }

    /**
     * A module callback that also takes a bare throwable as an error.
     */
    public abstract static class Callback<T> extends HybridModule.Callback<T> {
        public void onError(Throwable throwable) {
            onException(throwable);
        }
    }
}
