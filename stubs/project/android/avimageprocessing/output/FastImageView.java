/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;

/**
 * Stand-in: a view that shows the frames of the render graph.
 */
public interface FastImageView {

    void destroy();

    void setBackGroundColor(float red, float green, float blue, float alpha);

    void reInitialize();

    void setRotation(int rotation, boolean flipVertical);

    void refreshLastFrame();

    void clearLastFrame();

    /** Returns the last frame shown, or null when none was drawn. */
    Bitmap capturePicture();
}
