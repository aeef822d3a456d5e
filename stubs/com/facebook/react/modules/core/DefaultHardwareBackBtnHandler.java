/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's DefaultHardwareBackBtnHandler: the activity's own back handling,
 * used when React does not take the press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
