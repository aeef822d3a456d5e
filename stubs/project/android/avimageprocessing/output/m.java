/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for an output that stamps frames from a base timestamp.
 */
public abstract class m extends d implements j {

    protected long baseTimestamp;
    protected int width;
    protected int height;
    protected int rotation;
    protected int mode;

    /** Sets the base timestamp. */
    public void a(long baseTimestamp) {
        this.baseTimestamp = baseTimestamp;
    }

    /** Sets the output size. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Sets the rotation. */
    public void c(int rotation) {
        this.rotation = rotation;
    }

    /** Sets the output mode. */
    public void d(int mode) {
        this.mode = mode;
    }
}
