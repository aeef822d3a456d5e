/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableArray: a list of values passed from JavaScript.
 */
public interface ReadableArray {

    int size();

    ReadableType getType(int index);

    ReadableMap getMap(int index);
}
