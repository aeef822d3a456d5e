/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

/**
 * Stand-in for the output that hands YUV frames to a peer-to-peer encoder. Nothing is rendered
 * in this build, so no frame reaches the listener.
 */
public class f extends m {

    /** Receives YUV frames. */
    public interface a_2 {
        int a(byte[] data, int length, int timeLength, long timeStamp, int index);
    }

    private final a_2 listener;
    private int format;
    private int frameRate;

    public f(a_2 listener) {
        this.listener = listener;
    }

    /** Sets the YUV layout. */
    public void e(int format) {
        this.format = format;
    }

    /** Sets the frame rate. */
    public void f(int frameRate) {
        this.frameRate = frameRate;
    }
}
