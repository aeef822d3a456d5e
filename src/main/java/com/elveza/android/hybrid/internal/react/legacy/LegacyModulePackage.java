/*
 * Registers one native module for React pages and no views. The module is built as a chain: the
 * React context goes into a hybrid context, which backs the trade hybrid module, which the React
 * module wraps.
 */
package com.elveza.android.hybrid.internal.react.legacy;

import com.elveza.android.hybrid.internal.api.app.modules2.TradeModule2;
import com.elveza.android.hybrid.internal.react.legacy.module.TradeReactModule;
import com.elveza.android.lib.hybrid.support.react.HybridContextModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The legacy native modules React pages call directly (not through the hybrid bridge): "Trade",
 * backed by the app's trade hybrid module.
 */
public class LegacyModulePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a fresh chain bound to the given context, so no module instance is
        // shared between React contexts.
        modules.add(new TradeReactModule(new TradeModule2(new HybridContextModule(reactContext))));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only native modules come from this package; views are registered elsewhere.
        return Collections.emptyList();
    }
}
