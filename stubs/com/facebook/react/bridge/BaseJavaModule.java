package com.facebook.react.bridge;

/**
 * Stand-in for React Native's BaseJavaModule: the base of native modules whose @ReactMethod
 * methods JavaScript calls.
 */
public abstract class BaseJavaModule implements NativeModule {
}
