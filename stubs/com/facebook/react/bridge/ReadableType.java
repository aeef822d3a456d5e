package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableType: the kind of a value in a map or array from JavaScript.
 */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
