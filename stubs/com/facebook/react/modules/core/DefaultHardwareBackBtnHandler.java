package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's DefaultHardwareBackBtnHandler: the activity's own back handling,
 * used when React does not take the press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
