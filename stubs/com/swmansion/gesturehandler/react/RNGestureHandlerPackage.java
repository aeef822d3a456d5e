/*
 * Outside code: a stand-in for the React Native module react-native-gesture-handler (an npm
 * package, no Maven artifact), written from its callers in this project.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the react-native-gesture-handler package (an npm module, not a Maven artifact). Its
 * module needs the React Native runtime, which this build lacks, so it registers nothing.
 */
public class RNGestureHandlerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
