/*
 * Inline video tile that plays a RecordEntity in its EMLiveVideoView2 child. Cover images stay
 * over the video until playback renders, and a progress wheel shows while it loads. One
 * VideoPlayer is created on the first startPlay, reused by later calls, and released when the view
 * leaves the window. The entity's playing flag guards starts: startPlay sets it, while stopPlay
 * and the error event clear it. Child views are found in onFinishInflate, so the view must be
 * inflated from a layout with those ids before any play call.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.SocialVideoUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.PlayerConfig;
import com.elveza.emlivesdkandroid.VideoPlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;

public class AutoPlayVideoView extends FrameLayout implements PlayEventListener {

    private final static String TAG = "AutoPlayVideoView";

    public static final int SMALL_VIDEO_VISIBLE_PERCENT = 98;

    /**
     * Both sizes are read from resources once, when the class loads, through the application
     * context.
     */
    static final int maxSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.auto_play_video_max_size);

    static final int defaultWidth = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.auto_play_video_default_width);

    private PlayerConfig playerConfig;

    private EMLiveVideoView2 videoView;

    private SimpleDraweeView coverView;

    private SimpleDraweeView coverFullView;

    private View liveIcon;

    private View progressWheel;

    private VideoPlayer player;

    private RecordEntity recordEntity;

    private int startPosition;

    private OnPlayProgressListener progressListener;

    public AutoPlayVideoView(Context context) {
        super(context);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = (EMLiveVideoView2) findViewById(R.id.simple_vertical_video);
        coverView = (SimpleDraweeView) findViewById(R.id.simple_vertical);
        coverFullView = (SimpleDraweeView) findViewById(R.id.cover_full);
        liveIcon = findViewById(R.id.iv_social_live_play);
        progressWheel = findViewById(R.id.small_video_progress_wheel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case 2003:
                coverView.setVisibility(View.GONE);
                coverFullView.setVisibility(View.GONE);
                break;
            case 2004:
                // Marks the player prepared, hides the wheel and applies any pending start
                // position.
                player.setPrepared(true);
                progressWheel.setVisibility(View.GONE);
                seekToStartPosition();
                break;
            case 2007:
                progressWheel.setVisibility(View.VISIBLE);
                break;
            case 2005:
                if (progressListener != null) {
                    progressListener.onPlayProgressUpdate(param);
                }
                break;
            case -2301:
                // restore the covers and tell the user
                resetViews();
                player.setLooping(false);
                recordEntity.setPlaying(false);
                ToastUtil.showPlayError();
                break;
            case 2006:
                coverView.setVisibility(View.VISIBLE);
                coverFullView.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * One-shot: a start position of 0 means no seek, and resetting it to 0 after seeking keeps
     * later prepare events from jumping back.
     */
    private void seekToStartPosition() {
        if (startPosition != 0 && player != null) {
            player.seekTo(startPosition);
            startPosition = 0;
        }
    }

    public boolean startPlay(RecordEntity recordEntity) {
        // Starts at 0 with render mode -1, which skips setScaleMode, so the player keeps its
        // current mode (3 on a new player).
        return startPlay(recordEntity, 0, -1);
    }

    public boolean startPlayWithRenderMode(RecordEntity recordEntity, int renderMode, int startTime) {
        return startPlay(recordEntity, startTime, renderMode);
    }

    public boolean startPlay(RecordEntity recordEntity, int startTime, int renderMode) {
        // Returns false in three cases: the entity is already playing, it yields no play info, or
        // player.startPlay returns a nonzero code.
        if (recordEntity.isPlaying()) {
            return false;
        }
        startPosition = startTime;
        this.recordEntity = recordEntity;
        LogUtil.debug(TAG, "startPlay");
        initPlayer();
        if (renderMode != -1) {
            player.setScaleMode(renderMode);
        }
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        recordEntity.setPlaying(true);
        Pair<String, Integer> pair = SocialVideoUtils.getPlayInfo(this.recordEntity);
        if (pair == null) {
            recordEntity.setPlaying(false);
            return false;
        }
        String callbackMessage = pair.first;
        int result = pair.second;
        player.setLooping(true);
        // Both parts of the pair go straight to the player; only a return of 0 counts as success,
        // and only then is the live icon hidden.
        boolean playSuccess = player.startPlay(callbackMessage, result) == 0;
        if (playSuccess) {
            liveIcon.setVisibility(View.GONE);
        }
        return playSuccess;
    }

    public void pausePlay() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    public void resumePlay() {
        if (player == null) {
            return;
        }
        player.resume();
    }

    public void seek(int progress) {
        if (player == null) {
            return;
        }
        player.seekTo(progress);
    }

    public boolean stopPlay(RecordEntity recordEntity) {
        LogUtil.debug(TAG, "stopPlay");
        // Covers are restored and the entity is stored even when it was not playing. The player is
        // not released; it loses its listener and view so the next startPlay can reuse it. True is
        // returned only when the entity was playing and a player exists.
        resetViews();
        this.recordEntity = recordEntity;
        if (!recordEntity.isPlaying()) {
            return false;
        }
        recordEntity.setPlaying(false);
        if (player != null) {
            player.setLooping(false);
            player.setPlayListener(null);
            player.setPlayerView(null);
            return true;
        }
        return false;
    }

    public SimpleDraweeView getCoverView() {
        return coverView;
    }

    public SimpleDraweeView getCoverFullView(){
        return coverFullView;
    }

    public void setSize(int videoWidth, int videoHeight) {
        // Fits the view into a maxSize box, keeping the video's aspect ratio with integer
        // division. With maxSize 400, a 1920x1080 video gets 400x225 and a 720x1280 one gets
        // 225x400; a square video takes the else branch and fills 400x400. A zero or negative
        // dimension falls back to maxSize high and defaultWidth wide. Layout params must already
        // exist, so the view must have been added to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth > videoHeight) {
                params.width = maxSize;
                params.height = (params.width * videoHeight) / videoWidth;
            } else {
                params.height = maxSize;
                params.width = (params.height * videoWidth) / videoHeight;
            }
        } else {
            params.height = maxSize;
            params.width = defaultWidth;
        }
        setLayoutParams(params);
    }

    private void initPlayer() {
        if (player == null) {
            // Created on first use with the application context, a cache time of 1 at both ends
            // with auto adjust, sound on and scale mode 3.
            playerConfig = new PlayerConfig();
            playerConfig.setAutoAdjustCacheTime(true);
            playerConfig.setMinCacheTime(1);
            playerConfig.setMaxCacheTime(1);
            player = new VideoPlayer(AppContext.getContext());
            player.setMute(false);
            player.setConfig(playerConfig);
            player.setScaleMode(3);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes the next startPlay build a fresh player.
            player = null;
        }
    }

    private void resetViews() {
        coverView.setVisibility(View.VISIBLE);
        coverFullView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(GONE);
    }

    public void setPlayProgressUpdateListener(OnPlayProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface OnPlayProgressListener {
        void onPlayProgressUpdate(Bundle params);
    }
}
