/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.devsupport.interfaces;

/**
 * Stand-in for React Native's DevSupportManager: the developer-support side of a React instance,
 * which reports errors while developer support is on.
 */
public interface DevSupportManager {

    boolean getDevSupportEnabled();

    void handleException(Exception e);
}
