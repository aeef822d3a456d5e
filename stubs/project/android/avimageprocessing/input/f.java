/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

import android.util.Log;

/**
 * Stand-in for a camera input. There is no camera in this build: starting it reports at once
 * that the input is not live.
 */
public abstract class f extends d {

    protected final int previewWidth;
    protected final int previewHeight;
    private boolean mirrored;
    private int outputWidth;
    private int outputHeight;
    private int rotation;
    private g stateCallback;

    protected f(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    /** Mirrors the picture. */
    public void a(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /** Sets the output size. */
    public void b(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /** Sets the rotation. */
    public void e(int rotation) {
        this.rotation = rotation;
    }

    /** Sets the state callback. */
    public void a(g callback) {
        this.stateCallback = callback;
    }

    /** Starts capturing: no camera here, so the callback hears that the input is not live. */
    public void w() {
        Log.w("CameraInput", "no camera in this build");
        if (stateCallback != null) {
            stateCallback.b();
        }
    }

    /** Stops capturing. */
    public void x() {
        if (stateCallback != null) {
            stateCallback.b();
        }
    }

    /** Pauses capturing. */
    public void y() {
    }

    /** Switches between front and back camera. */
    public void v() {
    }
}
