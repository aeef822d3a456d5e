/*
 * Shows a video full screen by restoring playback from the media token passed in the intent, with
 * a controller offering play, seek, time label, loading and error views. The back and fullscreen
 * buttons both just finish the activity, and onDestroy calls rollbackSuspending on the view.
 */
package com.elveza.android.hybrid.internal.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.emtheme.VideoController;

public class FullscreenVideoActivity extends Activity {

    private EMVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMediaToken token = getIntent().getParcelableExtra("token");
        // Without a token there is nothing to restore, so the activity closes at once and
        // videoView stays null, which onDestroy checks.
        if (token != null) {
            videoView = new EMVideoView(this);
            videoView.setController(createController());
            videoView.restore(token, true);
            setContentView(videoView);
        } else {
            finish();
        }
    }

    private VideoController createController() {
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        return new VideoController(this).setTitle(getIntent().getStringExtra("title"))
                .setOnBackClickListener(finishListener)
                .setActivity(this).setFullscreenButton(true, finishListener)
                .enablePlayButton().enableSeekBar().enableTimeLabel().addLoadingView().addErrorView()
                .build(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.rollbackSuspending();
        }
    }
}
