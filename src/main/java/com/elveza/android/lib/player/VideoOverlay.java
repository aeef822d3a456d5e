/*
 * Base for a view that sits on top of an EMVideoView. attach and detach keep the overlay's view
 * added to, or removed from, the video view and then call the subclass hooks; setView swaps the
 * view and keeps the parent link right if already attached. The view may be set before or after
 * attach: whichever comes second adds it.
 */
package com.elveza.android.lib.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

/**
 * 视频界面的覆盖层。
 */
public abstract class VideoOverlay {

    private EMVideoView videoView;
    private View view;

    public VideoOverlay() {
    }

    void attach(EMVideoView videoView) {
        this.videoView = videoView;

        // Adds the view only if it has no parent, so a view already placed elsewhere is left where
        // it is.
        if (view != null && view.getParent() == null) {
            videoView.addView(view);
        }

        onAttach(videoView);
    }

    void detach(EMVideoView videoView) {
        this.videoView = null;

        // Removes only when this video view is the parent, so a view moved elsewhere stays.
        if (view != null && view.getParent() == videoView) {
            videoView.removeView(view);
        }

        onDetach(videoView);
    }

    public EMVideoView getVideoView() {
        return videoView;
    }

    protected View getView() {
        return view;
    }

    protected View inflate(LayoutInflater inflater, int layoutId) {
        // Passing a null root with attachToRoot false returns the inflated view unattached, so
        // setView can add it.
        return setView(inflater.inflate(layoutId, null, false));
    }

    protected View setView(View view) {
        if (this.view != view) {

            // Takes the old view out first, so only one overlay view from this object is ever
            // added by it.
            if (this.view != null && videoView != null) {
                ViewParent parent = this.view.getParent();
                if (parent == videoView) {
                    videoView.removeView(this.view);
                }
            }

            this.view = view;

            if (view != null && videoView != null && view.getParent() == null) {
                videoView.addView(view);
            }
        }

        return view;
    }

    protected abstract void onAttach(EMVideoView videoView);

    protected abstract void onDetach(EMVideoView videoView);
}
