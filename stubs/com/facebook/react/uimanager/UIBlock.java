/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's UIBlock: work run on the UI thread with the native view hierarchy.
 */
public interface UIBlock {

    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
