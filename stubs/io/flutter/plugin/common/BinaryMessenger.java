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
