package com.elveza.android.lib.player.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a video view on top of an anchor view (inside it when the anchor is a view group, e.g. a
 * web page, else beside it in its parent) until dismissed.
 */
public class PlayerWidget {

    private final View videoView;

    private PlayerWidget(View videoView) {
        this.videoView = videoView;
    }

    /** Null when the anchor has no view group to hold the video view. */
    public static PlayerWidget attach(View anchor, View videoView) {
        ViewGroup container = anchor instanceof ViewGroup ? (ViewGroup) anchor
                : anchor.getParent() instanceof ViewGroup ? (ViewGroup) anchor.getParent() : null;
        if (container == null) {
            return null;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView);
        return new PlayerWidget(videoView);
    }

    public View getVideoView() {
        return videoView;
    }

    public void dismiss() {
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }
}
