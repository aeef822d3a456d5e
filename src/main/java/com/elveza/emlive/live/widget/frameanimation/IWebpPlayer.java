package com.elveza.emlive.live.widget.frameanimation;

/**
 * Plays an animated WebP frame by frame to its listener.
 */
public interface IWebpPlayer {

    void play(WebpPlayListener listener);

    void stop();
}
