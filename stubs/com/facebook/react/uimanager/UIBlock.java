package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's UIBlock: work run on the UI thread with the native view hierarchy.
 */
public interface UIBlock {

    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
