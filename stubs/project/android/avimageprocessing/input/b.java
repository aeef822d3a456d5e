/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

import android.content.Context;

/**
 * Stand-in for the camera input that delivers frames as a GPU texture.
 */
public class b extends f {

    private final Context context;
    private final Object sharedContext;

    public b(Context context, int previewWidth, int previewHeight, Object sharedContext) {
        super(previewWidth, previewHeight);
        this.context = context;
        this.sharedContext = sharedContext;
    }
}
