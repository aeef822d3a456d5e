/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.a.a;

import android.content.Context;

import project.android.avimageprocessing.input.ImageSource;
import project.android.avimageprocessing.output.j;

/**
 * Stand-in for the preview filter whose frames the views show.
 */
public class a_2 extends ImageSource implements j {

    private final Context context;
    private boolean paused;

    public a_2(Context context) {
        this.context = context;
    }

    /** Holds the last frame while the graph pauses. */
    public void f() {
        paused = true;
    }
}
