/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

/**
 * Stand-in: receives captured PCM audio and may hand back a mixed buffer.
 */
public interface c {

    void a(byte[] data, int length);

    /** Returns the mixed buffer, or null when nothing was mixed. */
    byte[] b(byte[] data, int length);
}
