package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableArray: a list of values passed from JavaScript.
 */
public interface ReadableArray {

    int size();

    ReadableType getType(int index);

    ReadableMap getMap(int index);
}
