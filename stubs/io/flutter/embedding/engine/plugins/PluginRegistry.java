package io.flutter.embedding.engine.plugins;

/**
 * Stand-in for Flutter's engine PluginRegistry: attaches plugins to an engine.
 */
public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}
