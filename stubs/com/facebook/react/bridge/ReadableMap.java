/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMap: a string-keyed map of values passed from JavaScript.
 */
public interface ReadableMap {

    boolean hasKey(String name);

    ReadableType getType(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);
}
