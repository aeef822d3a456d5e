/*
 * BasePlayer with direct playback controls: pause and resume go straight to the StreamPlayer
 * without changing isPlaying, and setRenderMode calls setScaleMode without updating the scaleMode
 * field.
 */
package com.elveza.emlive.player.core;

import android.content.Context;

public class ControlledPlayer extends BasePlayer {

    public ControlledPlayer(Context context) {
        super(context);
    }

    public void setRenderMode(int renderMode) {
        player.setScaleMode(renderMode);
    }

    public void pausePlayback() {
        player.pause();
    }

    public void resumePlayback() {
        player.resume();
    }

}
