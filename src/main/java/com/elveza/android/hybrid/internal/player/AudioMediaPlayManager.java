/*
 * Plays one audio stream through a single shared MediaPlayer, reached through a lazily created
 * singleton. The public control methods only post messages to a handler on the main looper, so the
 * handler applies every request on the main thread, in call order. Two fields track progress:
 * status is what getAudioInfo reports, and prepareStatus tracks asynchronous preparation, which
 * lets a play request load, wait for preparation, or start at once. Loading a new URL resets and
 * reuses the player, and only release discards it.
 */
package com.elveza.android.hybrid.internal.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;

import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.util.log.Logger;

import java.io.IOException;

public class AudioMediaPlayManager {

    private static final String logTag = AudioMediaPlayManager.class.getSimpleName();

    /**
     * Message codes dispatched in handleMessage; each public control method posts exactly one of
     * them.
     */
    private final int msgPrepare = 1;
    private final int msgPlay = 2;
    private final int msgPause = 3;
    private final int msgStop = 4;
    private final int msgRelease = 5;

    /**
     * Null until the first load and again after release; handlers that touch it check for null
     * first, except the load path, which creates it.
     */
    private MediaPlayer mediaPlayer;

    public static AudioMediaPlayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 媒体准备进度
     */
    public enum PrepareStatus {
        /**
         * 未开始
         */
        NONE,
        /**
         * 正在开始
         */
        STARTING,
        /**
         * 开始成功
         */
        SUCCESS
    }

    /**
     * 媒体状态
     */
    public enum Status {
        /**
         * 初始化或停止
         */
        STOP,
        /**
         * 正在准备
         */
        PREPARE,
        /**
         * 正在播放
         */
        PLAYING,
        /**
         * 已暂停
         */
        PAUSED,
        /**
         * 播放完毕
         */
        COMPLETED,
        /**
         * 出错
         */
        ERROR
    }

    private Status status = Status.STOP;
    private PrepareStatus prepareStatus = PrepareStatus.NONE;
    /**
     * Last URL passed to load; play reuses it to prepare again once stop, completion or an error
     * has reset prepareStatus to NONE.
     */
    private String currentUrl;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case msgPrepare:
                        handleLoadMessage(msg);
                        break;
                    case msgPlay:
                        handlePlayMessage();
                        break;
                    case msgPause:
                        handlePauseMessage();
                        break;
                    case msgStop:
                        handleStopMessage();
                        break;
                    case msgRelease:
                        handleReleaseMessage();
                }
            } catch (Exception e) {
                // Any runtime exception, such as an IllegalStateException from calling the player
                // in the wrong state, sets ERROR instead of crashing the main thread.
                e.printStackTrace();
                setStatus(Status.ERROR);
            }
        }
    };

    /**
     * Once the player is null, getAudioInfo reports completed; with no player this does nothing,
     * so repeated release calls are no-ops.
     */
    private void handleReleaseMessage() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            setPrepareStatus(PrepareStatus.NONE);
            setStatus(Status.STOP);
        }
    }

    /**
     * Keeps the player but resets prepareStatus to NONE, so the next play goes through load again,
     * since a stopped MediaPlayer must be prepared before it can start.
     */
    private void handleStopMessage() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            setPrepareStatus(PrepareStatus.NONE);
            setStatus(Status.STOP);
        }
    }

    /**
     * Only an actively playing player is paused, so a pause during preparation leaves status at
     * PREPARE and playback still starts once prepared.
     */
    private void handlePauseMessage() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setStatus(Status.PAUSED);
        }
    }

    private void handlePlayMessage() {
        // Example: load(url) then play() before preparation ends finds STARTING and keeps PREPARE,
        // so onPrepared starts playback; play() after completion finds NONE and posts a fresh load
        // of currentUrl, which also starts once prepared.
        switch (prepareStatus) {
            case NONE:
                load(currentUrl);
                break;
            case STARTING:
                //将状态置为准备状态，当准备成功，自动播放
                setStatus(Status.PREPARE);
                break;
            case SUCCESS:
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    setStatus(Status.PLAYING);
                }
                break;
        }
    }

    /**
     * An existing player is reset to idle, which setDataSource requires, before asynchronous
     * preparation; setting PREPARE here means onPrepared starts playback without a separate play
     * call.
     */
    private void handleLoadMessage(Message msg) {
        String dataSource = (String) msg.obj;
        currentUrl = dataSource;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = createMediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
            setStatus(Status.PREPARE);
            setPrepareStatus(PrepareStatus.STARTING);
        } catch (IOException e) {
            e.printStackTrace();
            if (this.status != Status.STOP) {
                setStatus(Status.ERROR);
            }
            setPrepareStatus(PrepareStatus.NONE);
        }
    }


    private AudioMediaPlayManager() {
    }

    private static class SingletonHolder {
        private static final AudioMediaPlayManager INSTANCE = new AudioMediaPlayManager();
    }


    public void load(String url) {
        Message msg = handler.obtainMessage();
        msg.what = msgPrepare;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    public void play() {
        handler.sendEmptyMessage(msgPlay);
    }

    public void pause() {
        handler.sendEmptyMessage(msgPause);
    }

    public void stop() {
        handler.sendEmptyMessage(msgStop);
    }

    public void release() {
        handler.sendEmptyMessage(msgRelease);
    }

    @MainThread
    public AudioPlayerHybridModule.AudioInfo getAudioInfo() {
        AudioPlayerHybridModule.AudioInfo audioInfo = new AudioPlayerHybridModule.AudioInfo();
        if (mediaPlayer != null) {
            switch (status) {
                case ERROR:
                    audioInfo.state = "error";
                    break;
                case PREPARE:
                    audioInfo.state = "buffering";
                    break;
                case PLAYING:
                    audioInfo.state = "playing";
                    break;
                case PAUSED:
                    audioInfo.state = "paused";
                    break;
                case COMPLETED:
                case STOP:
                    audioInfo.state = "completed";
                    break;
            }

            switch (status) {
                case PLAYING:
                case PAUSED:
                case COMPLETED:
                    try {
                        audioInfo.duration = mediaPlayer.getDuration();
                        audioInfo.progress = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            audioInfo.state = "completed";
        }
        return audioInfo;
    }

    private MediaPlayer createMediaPlayer() {

        // The player is created inside the main-looper handler, so its listener callbacks are also
        // delivered on the main thread.
        final MediaPlayer mp = new MediaPlayer();

        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.log(logTag, "onPrepared");
                setPrepareStatus(PrepareStatus.SUCCESS);
                // Playback starts only if status is still PREPARE, so a status changed by stop or
                // an error leaves the prepared player unstarted.
                if (AudioMediaPlayManager.this.status == Status.PREPARE) {
                    setStatus(Status.PLAYING);
                    mp.start();
                }
            }
        });

        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });

        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPrepareStatus(PrepareStatus.NONE);
                if (AudioMediaPlayManager.this.status != Status.STOP) {
                    setStatus(Status.ERROR);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing prepareStatus means the next play reloads currentUrl from the start.
                setPrepareStatus(PrepareStatus.NONE);
                setStatus(Status.COMPLETED);
            }
        });
        return mp;
    }

    private void setStatus(Status status) {
        this.status = status;
    }

    private void setPrepareStatus(PrepareStatus status) {
        this.prepareStatus = status;
    }
}
