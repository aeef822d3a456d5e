/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModule: a Java module that JavaScript finds by its name.
 */
public interface NativeModule {

    String getName();
}
