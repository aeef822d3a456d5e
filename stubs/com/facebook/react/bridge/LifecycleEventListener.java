/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's LifecycleEventListener: told when the activity hosting a React
 * context resumes, pauses or is destroyed.
 */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
