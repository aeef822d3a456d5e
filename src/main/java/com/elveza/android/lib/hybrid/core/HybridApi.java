package com.elveza.android.lib.hybrid.core;

/**
 * Names the callback type of hybrid API methods.
 */
public final class HybridApi {
    private HybridApi() {
    }

    /**
     * The module callback under the hybrid API name.
     */
    public abstract static class Callback<T> extends HybridModule.Callback<T> {
    }
}
