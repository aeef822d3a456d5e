/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.a.c;

import project.android.avimageprocessing.input.d;
import project.android.avimageprocessing.output.j;

/**
 * Stand-in for the blend filter.
 */
public class b extends d implements j {

    private boolean paused;

    /** Holds the last frame while the graph pauses. */
    public void f() {
        paused = true;
    }
}
