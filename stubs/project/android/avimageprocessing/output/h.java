/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for the display filter in front of the preview target.
 */
public class h extends d implements j {

    private int rotation;
    private int camera;
    private int orientationMode;

    /** Sets the rotation. */
    public void e(int rotation) {
        this.rotation = rotation;
    }

    /** Sets which camera feeds it. */
    public void g(int camera) {
        this.camera = camera;
    }

    /** Sets how orientation is kept. */
    public void f(int mode) {
        this.orientationMode = mode;
    }
}
