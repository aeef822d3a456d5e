/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.a.b;

import project.android.avimageprocessing.input.d;
import project.android.avimageprocessing.output.j;

/**
 * Stand-in for the main filter every branch of the graph hangs off.
 */
public class c extends d implements j {

    private final int texture;

    public c(int texture) {
        this.texture = texture;
    }
}
