/*
 * Wraps a StreamPlayer and tracks whether it is playing and the URL and start position last passed
 * to it. The constructor builds the player on the application context, sets min and max cache time
 * to 1 with auto-adjust, and may turn on hardware decoding from stored preferences. play skips a
 * restart for the URL already playing, and stop clears the playing flag. onPlayEvent and
 * onExtraEvent are empty here, for subclasses to override.
 */
package com.elveza.emlive.player.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.PlayerConfig;
import com.elveza.emlivesdkandroid.StreamPlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.ConfigPreference;

public class BasePlayer {

    protected int scaleMode = 1;
    protected StreamPlayer player;
    protected EMLiveVideoView videoView;
    protected PlayerConfig config;

    protected String currentUrl;
    protected int startPosition;
    private boolean playing = false;

    public BasePlayer(Context context) {
        // Passes true, so players built this way never check the hardware decoding preferences.
        this(context, true);
    }

    public BasePlayer(Context context, boolean disableHwAcc) {
        // The application context keeps the player from holding on to an Activity.
        player = new StreamPlayer(context.getApplicationContext());

        config = new PlayerConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinCacheTime(1);
        config.setMaxCacheTime(1);

        player.setConfig(config);

        // Hardware acceleration only when enabled by config and not blacklisted.
        if (disableHwAcc) return;
        if (ConfigPreference.getInt("support_play_hw_acc", 0) == 1) {
            // A missing blacklist flag counts as blacklisted, so hardware decoding turns on only
            // when support is 1 and the blacklist flag is stored as false.
            boolean inBlackList = ConfigPreference.getBoolean("in_play_hw_acc_blacklist", true);
            if (inBlackList)
                return;

            player.enableHardwareDecode(true);
        }
    }

    public void setVideoView(EMLiveVideoView videoView) {
        this.videoView = videoView;
        player.setPlayerView(videoView);
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        player.setScaleMode(scaleMode);
    }

    public boolean play(@NonNull String url, int startPosition) {
        // TextUtils.isEmpty also covers null, so no state changes for a null or empty URL.
        if (TextUtils.isEmpty(url))
            return false;

        // With a different URL, or when not playing, startPlay runs again.
        if (isPlaying() && url.equals(currentUrl)) {
            LogUtil.logMessage("already in play: " + url);
            return true;
        }

        // URL and position are stored before startPlay, so they hold the last attempt even when it
        // fails; playing becomes true only on a non-negative result.
        currentUrl = url;
        this.startPosition = startPosition;
        if (player.startPlay(currentUrl, this.startPosition) >= 0) {
            playing = true;
            return true;
        }

        return false;
    }


    public void stop() {
        player.stopPlay(false);
        // The flag is cleared whatever stopPlay does.
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Deprecated
    public StreamPlayer getPlayer() {
        return player;
    }

    public void onPlayEvent(int event, @Nullable Bundle bundle) {

    }

    public void onExtraEvent(@Nullable Bundle bundle) {
    }

    /**
     * cb receives events straight from StreamPlayer; this path does not call onPlayEvent.
     */
    public void setPlayerListener(PlayEventListener cb){
        if(player!=null){
            player.setPlayListener(cb);
        }
    }


}
