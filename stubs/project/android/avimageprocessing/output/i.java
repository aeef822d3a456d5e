/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for the rotate filter in front of the video target.
 */
public class i extends d implements j {

    private boolean p2p;
    private int camera;

    /** Marks peer-to-peer output. */
    public void a(boolean p2p) {
        this.p2p = p2p;
    }

    /** Sets which camera feeds it. */
    public void e(int camera) {
        this.camera = camera;
    }
}
