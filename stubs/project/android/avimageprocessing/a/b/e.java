/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.a.b;

import project.android.avimageprocessing.input.d;
import project.android.avimageprocessing.output.j;

/**
 * Stand-in for the filter that draws an external texture with its transform matrix.
 */
public class e extends d implements j {

    private float[] matrix;
    private int width;
    private int height;

    public void b(float[] matrix) {
        this.matrix = matrix;
    }

    public void e(int width) {
        this.width = width;
    }

    public void f(int height) {
        this.height = height;
    }
}
