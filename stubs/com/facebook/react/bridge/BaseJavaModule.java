/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's BaseJavaModule: the base of native modules whose @ReactMethod
 * methods JavaScript calls.
 */
public abstract class BaseJavaModule implements NativeModule {
}
