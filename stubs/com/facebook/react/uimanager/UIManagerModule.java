/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * Stand-in for React Native's UIManagerModule: owns the native view hierarchy of a React instance
 * and runs UI blocks against it on the UI thread.
 */
public class UIManagerModule extends BaseJavaModule {

    private final NativeViewHierarchyManager hierarchyManager = new NativeViewHierarchyManager();

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                block.execute(hierarchyManager);
            }
        });
    }
}
