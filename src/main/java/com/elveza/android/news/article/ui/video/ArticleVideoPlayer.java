/*
 * Wraps one article video: attach creates an EMVideoView with a play button, progress and a
 * fullscreen handler, binds it to a ResumeCache and mounts it on the given view through
 * PlayerWidget, after which getVideoView and release act on that widget. The URL is only stored
 * and returned.
 */
package com.elveza.android.news.article.ui.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.hybrid.internal.player.FullscreenVideoActivity;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.cache.ResumeCache;
import com.elveza.android.lib.player.emtheme.VideoController;
import com.elveza.android.lib.player.widget.PlayerWidget;

/**
 * 资讯视频播放
 *
 */
public class ArticleVideoPlayer {
    /**
     * Stays null until attach runs and serves as the guard that turns later attach calls into
     * no-ops.
     */
    private PlayerWidget widget;
    private ResumeCache pool;
    private String url;

    public void attach(final View view) {
        if (widget == null) {
            Context context = view.getContext();
            final EMVideoView videoView = new EMVideoView(context);
            if (pool == null) {
                // Built with 10 on the first attach and bound to the view created in that same
                // call.
                pool = new ResumeCache(10);
                pool.bind(videoView);
            }
            videoView.setController(new VideoController(context).enablePlayButton().withProgress().setFullscreenButton(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Suspends inline playback and passes the returned token to
                    // FullscreenVideoActivity under the extra key "token".
                    EMMediaToken token = videoView.suspend();
                    Intent fullScreen = new Intent(context, FullscreenVideoActivity.class);
                    fullScreen.putExtra("token", token);
                    context.startActivity(fullScreen);
                }
            }));
            widget = PlayerWidget.attach(view, videoView);
        }
    }

    public PlayerWidget getWidget() {
        return widget;
    }

    public EMVideoView getVideoView() {
        return widget != null ? (EMVideoView) widget.getVideoView() : null;
    }

    public void release() {
        if (widget != null) {
            widget.dismiss();
            ((EMVideoView) widget.getVideoView()).close();
        }
    }

    public String getVideoUrl() {
        return url;
    }

    public void setVideoUrl(String url) {
        this.url = url;
    }
}
