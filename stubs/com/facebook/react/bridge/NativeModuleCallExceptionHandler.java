package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModuleCallExceptionHandler: receives errors raised while
 * loading or running a React instance when developer support is off.
 */
public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
