/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

/**
 * Stand-in for the output that reads frames back as YUV. Nothing is rendered in this build, so
 * no frame reaches the listener.
 */
public class AVFastImageYUVOutput extends m {

    /** Receives YUV frames. */
    public interface a_2 {
        int a(byte[] buffer, int width, int height, long timestamp);
    }

    private a_2 listener;
    private int format;

    public AVFastImageYUVOutput(a_2 listener) {
        this.listener = listener;
    }

    /** Sets the YUV layout. */
    public void e(int format) {
        this.format = format;
    }

    /** Releases the output. */
    public void h() {
        listener = null;
        B();
    }
}
