package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;

import com.elveza.android.lib.player.EMVideoView;

/**
 * The video view React pages show through EMReactVideoViewManager: the app's video view with the
 * display type of its cover image and the render mode of its video as the manager sets them.
 */
public class ReactVideoView extends EMVideoView {
    private int imageDisplayType;
    private int videoRenderMode;

    public ReactVideoView(Context context) {
        super(context);
    }

    public void setImageDisplayType(int type) {
        imageDisplayType = type;
    }

    /**
     * 0 default, 1 fill the screen, 2 fill to the edge, 4 blurred background.
     */
    public void setVideoRenderMode(int mode) {
        videoRenderMode = mode;
    }
}
