package com.elveza.android.lib.hybrid.core;

/**
 * Implemented by the app's module providers; usable wherever a HybridModuleFactory or a
 * HybridPackage is expected.
 */
public interface HybridModuleProvider extends HybridModuleFactory {
}
