/*
 * Outside code: a stand-in for the React Native module @react-native-community/viewpager (an npm
 * package, no Maven artifact), written from its callers in this project.
 */
package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the @react-native-community/viewpager package (an npm module, not a Maven
 * artifact). Its view needs the React Native runtime, which this build lacks, so it registers
 * nothing.
 */
public class RNCViewPagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
