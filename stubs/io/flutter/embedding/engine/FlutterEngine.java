/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Flutter's FlutterEngine: holds the Dart executor (which here has no Dart VM behind
 * it) and the plugins attached to the engine.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        final Context applicationContext = context.getApplicationContext();
        plugins = new PluginRegistry() {
            private final List<FlutterPlugin> added = new ArrayList<>();

            @Override
            public void add(FlutterPlugin plugin) {
                if (!added.contains(plugin)) {
                    added.add(plugin);
                    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(applicationContext, FlutterEngine.this));
                }
            }
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
