package com.elveza.android.lib.hybrid.core;

/**
 * A hybrid package as HybridDispatcher receives it.
 */
public interface HybridModuleFactory extends HybridPackage {
}
