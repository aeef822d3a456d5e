package com.elveza.avemlivesdkandroid.graph;

import project.android.avimageprocessing.output.j;
import project.android.avimageprocessing.output.k;

/**
 * Graph operations a caller uses to attach targets and to start or stop audio input.
 */
public interface GraphControl {
    void setPreFilter(project.android.avimageprocessing.a.b.a_2 filter);

    void setVideoTarget(j target);

    void setInputCallback(k callback);

    void setPreviewTarget(j target);

    boolean startInput();

    void stopInput();

    /** Attaches the output a writer encodes from (null detaches it), as the video target. */
    default void setTarget(j target) {
        setVideoTarget(target);
    }
}
