package com.elveza.emlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * A {@link StreamPlayer} for videos on demand: seek, loop, volume and switching the source on the
 * same player.
 */
public class VideoPlayer extends StreamPlayer {

    /** Receives decoded PCM; MediaPlayer hands out none, so it is only kept. */
    public interface AudioDataListener {
        void onAudioData(byte[] frame, int size, int numOfChannels, int sampleRate, long timestamp);
    }

    private AudioDataListener audioDataListener;

    public VideoPlayer(Context context) {
        super(context);
    }

    public void setPlayerView(EMLiveVideoView2 videoView, int displayType) {
        if (videoView != null) {
            videoView.setDisplayType(displayType);
        }
        setPlayerView(videoView);
    }


    public void setAudioDataListener(AudioDataListener listener) {
        this.audioDataListener = listener;
    }


    public void setLooping(boolean loop) {
        looping = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    public void setVolume(float level) {
        volume = level;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float level = muted ? 0f : volume;
            mediaPlayer.setVolume(level, level);
        }
    }

    /** Marks the source as ready, so seeks apply at once. */
    public void setPrepared(boolean isPrepared) {
        prepared = isPrepared && mediaPlayer != null;
    }

    public void seek(int ms) {
        seekTo(ms);
    }

    @Override
    public void seekTo(int ms) {
        super.seekTo(ms);
    }

}
