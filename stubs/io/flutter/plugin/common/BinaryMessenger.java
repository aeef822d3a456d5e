/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger: carries channel messages to the Dart side.
 */
public interface BinaryMessenger {

    /**
     * Sends a method call on a channel to Dart.
     */
    void send(String channel, MethodCall call);
}
