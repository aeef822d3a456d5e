package com.facebook.react.devsupport.interfaces;

/**
 * Stand-in for React Native's DevSupportManager: the developer-support side of a React instance,
 * which reports errors while developer support is on.
 */
public interface DevSupportManager {

    boolean getDevSupportEnabled();

    void handleException(Exception e);
}
