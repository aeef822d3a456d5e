/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * Stand-in for React Native's ReactPackage (React Native is not served at a version that fits this
 * code): a group of native modules and view managers that a package hands to the instance manager.
 */
public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
