/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.android;

/**
 * Stand-in for Flutter's FlutterView (Flutter's engine is not a Maven artifact). Only its render
 * and transparency modes are used here, to configure containers.
 */
public class FlutterView {

    /**
     * How Flutter content is drawn into the view.
     */
    public enum RenderMode {
        surface,
        texture
    }

    /**
     * Whether the view's background shows through Flutter content.
     */
    public enum TransparencyMode {
        opaque,
        transparent
    }
}
