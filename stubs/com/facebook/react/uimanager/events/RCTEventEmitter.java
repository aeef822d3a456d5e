/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/**
 * Stand-in for React Native's RCTEventEmitter: sends a view event to JavaScript.
 */
public interface RCTEventEmitter extends JavaScriptModule {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
