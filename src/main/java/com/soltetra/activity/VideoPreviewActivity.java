/*
 * Builds its layout in code, a black FrameLayout with one centred VideoView, and starts playback
 * at once with the system media controls. Playback is stopped when the screen is destroyed.
 */
package com.soltetra.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays back a recorded video (extra "videoPath") full screen and closes when it ends or cannot
 * be played.
 */
public class VideoPreviewActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("videoPath");
        // Without a path nothing is laid out and videoView stays null, which onDestroy allows for.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        // Full width with wrapped height, centred vertically on the black background.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own before the screen closes.
                return true;
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Stops the player whether playback ended, failed or was cut short by leaving the
            // screen.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
