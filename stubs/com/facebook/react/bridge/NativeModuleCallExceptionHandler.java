/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModuleCallExceptionHandler: receives errors raised while
 * loading or running a React instance when developer support is off.
 */
public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
