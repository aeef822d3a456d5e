/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * Stand-in for Flutter's DartExecutor. This build has no Dart VM, so no isolate ever runs: each
 * message sent to Dart is dropped and logged, as Flutter does for messages sent while no isolate
 * is running.
 */
public class DartExecutor implements BinaryMessenger {

    private static final String TAG = "DartExecutor";

    @Override
    public void send(String channel, MethodCall call) {
        Log.w(TAG, "Dart is not running; dropped " + call.method + " on channel " + channel);
    }
}
