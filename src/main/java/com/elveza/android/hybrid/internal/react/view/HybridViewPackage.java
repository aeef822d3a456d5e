/*
 * Registers the app's own React view managers, here only the video view manager, and no native
 * modules.
 */
package com.elveza.android.hybrid.internal.react.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native views for React pages: the video view ("VideoView").
 */
public class HybridViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Native modules come from other packages.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        // A new manager is created per call, so each React context gets its own.
        managers.add(new EMReactVideoViewManager());
        return managers;
    }
}
