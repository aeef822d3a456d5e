package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;

/**
 * Told how an animated WebP plays: loaded or not, each frame, and the end of the play.
 */
public interface WebpPlayListener {

    void onLoadSucceed();

    void onLoadFailed();

    void onFrameUpdate(Bitmap bitmap);

    void onPlayFinished();
}
