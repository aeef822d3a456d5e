/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

/**
 * Stand-in: told whether the camera input went live (a) or stopped (b).
 */
public interface g {

    void a();

    void b();
}
