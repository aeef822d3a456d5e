/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

/**
 * Stand-in: receives the microphone status and captured PCM.
 */
public interface k {

    /** A status; -1 reports a failure. */
    void a(int status);

    void a(boolean paused);

    void a(byte[] data, int level, int length, long timestamp);
}
