/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

/**
 * Stand-in: told about the drawing surface of a render view.
 */
public interface SurfaceTextureListener {

    void onSurfaceTextureCreated(int width, int height);

    void onSurfaceTextureUpdated(int width, int height);

    void onSurfaceTextureDestroyed();

    void onFirstDrawFrame();

    boolean onSurfaceTextureViewTouched(int pointerNum, float x, float y);
}
