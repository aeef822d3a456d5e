package com.elveza.android.lib.hybrid.core;

import java.util.List;

/**
 * The dispatcher of a React context: calls from JavaScript reach the hybrid packages through it.
 */
public class HybridBridge extends HybridDispatcher {
    public HybridBridge(HybridModuleBase context, List<HybridPackage> packages) {
        super(context, packages);
    }
}
