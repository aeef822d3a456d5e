package com.elveza.android.lib.hybrid.module;

/**
 * The hybrid module contract under its older package name; it is the same contract as
 * {@link com.elveza.android.lib.hybrid.core.HybridModule}.
 */
public interface HybridModule extends com.elveza.android.lib.hybrid.core.HybridModule {
}
