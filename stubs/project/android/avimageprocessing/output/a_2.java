/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import android.graphics.Rect;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for the crop filter.
 */
public class a_2 extends d implements j {

    private int mode;
    private Rect cropRect;
    private Rect viewRect;
    private boolean p2p;

    /** Sets the crop mode. */
    public void e(int mode) {
        this.mode = mode;
    }

    /** Sets the crop and view rectangles. */
    public void a(Rect cropRect, Rect viewRect) {
        this.cropRect = cropRect;
        this.viewRect = viewRect;
    }

    /** Marks peer-to-peer output. */
    public void a(boolean p2p) {
        this.p2p = p2p;
    }
}
