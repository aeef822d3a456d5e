/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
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
