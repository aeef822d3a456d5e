/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

/**
 * Stand-in for the output that hands frames on as GL textures. Nothing is rendered in this
 * build, so no texture reaches the listener.
 */
public class c extends m {

    /** Receives textures. */
    public interface a_2 {
        void a(int texture, int width, int height, long timestamp);
    }

    private a_2 listener;

    public void a(a_2 listener) {
        this.listener = listener;
    }
}
