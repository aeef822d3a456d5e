/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.engine.plugins;

/**
 * Stand-in for Flutter's engine PluginRegistry: attaches plugins to an engine.
 */
public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}
