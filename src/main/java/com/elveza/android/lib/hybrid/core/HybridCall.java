package com.elveza.android.lib.hybrid.core;

/**
 * One call from a page into a hybrid module; its Callback is the page-side end that receives the
 * module's answer.
 */
public final class HybridCall {
    private HybridCall() {
    }

    /**
     * The page-side callback of a call: the module answers through onSuccess or onError.
     */
    public abstract static class Callback<T> extends HybridModule.Callback<T> {
    }
}
