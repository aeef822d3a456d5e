/*
 * Pauses Fresco's image pipeline while a RecyclerView settles after a fling and resumes it when
 * the list is idle or being dragged, so image loads wait until the motion stops.
 */
package com.elveza.emlive.svod;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

public class RecyclerScrollFrescoLoaderListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Fresco.getImagePipeline().resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Fresco.getImagePipeline().resume();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Fresco.getImagePipeline().pause();
                break;
            // Any other state leaves the pipeline as it is.
            default:
                break;

        }

    }
}
