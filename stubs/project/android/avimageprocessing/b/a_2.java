/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.b;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for the shared GL rendering context. No GL context exists in this build: released
 * nodes are only counted and the shared EGL context is null.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private int released;

    /** Returns the shared instance. */
    public static a_2 f() {
        return INSTANCE;
    }

    /** Hands a node whose GL resources are to be freed. */
    public synchronized void a(d node) {
        if (node != null) {
            released++;
        }
    }

    /** Returns the shared EGL context, or null when there is none. */
    public Object g() {
        return null;
    }
}
