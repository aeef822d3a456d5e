package com.elveza.android.lib.player;

/**
 * Events of a playback session, in the order a session sends them: open, first frame, progress,
 * play and pause, buffering and seeking, completion, error and stop; onStateChanged follows each
 * change of state.
 */
public interface PlayerListener {

    void onOpen(EMMediaDataSource dataSource, boolean first);

    void onFirstFrame(int width, int height, int duration);

    void onViewAttached();

    void onViewDetached();

    void onVideoSizeChanged(int width, int height);

    void onProgress(int progress, int duration);

    void onServerTime(long time);

    void onPlayBegin();

    void onPlay();

    void onPause();

    void onSeek(int mills);

    void onSeekComplete();

    void onBufferingStart();

    void onBufferingEnd();

    void onSuspend();

    void onRestore();

    void onComplete();

    void onError(int whatError);

    void onStop(boolean userFinish);

    void onStateChanged();

    void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp);

    /**
     * Empty listener with simpler hooks: open/close (the boolean is true for a temporary stop, such
     * as a hand-over to fullscreen), progress, completion and the state as one of the STATE_ values.
     */
    abstract class Adapter implements PlayerListener {

        public static final int STATE_IDLE = 0;
        public static final int STATE_PREPARING = 1;
        public static final int STATE_PLAYING = 2;
        public static final int STATE_PAUSED = 3;
        public static final int STATE_BUFFERING = 4;
        public static final int STATE_COMPLETED = 5;
        public static final int STATE_ERROR = 6;

        private int state = STATE_IDLE;
        private boolean paused;

        public void open(EMMediaDataSource dataSource, boolean soon) {
        }

        public void close(boolean soon) {
        }

        public void onProgressChanged(int progress, int duration) {
        }

        /** bufferingProgress: how far the source is loaded; at least the position played. */
        public void onProgressChanged(int progress, int duration, int bufferingProgress) {
        }

        public void onCompletion() {
        }

        public void onCompleted() {
        }

        public void onStateChanged(int state) {
        }

        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean first) {
            state = STATE_PREPARING;
            paused = false;
            open(dataSource, first);
        }

        @Override
        public void onFirstFrame(int width, int height, int duration) {
            state = STATE_PLAYING;
        }

        @Override
        public void onViewAttached() {
        }

        @Override
        public void onViewDetached() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onProgress(int progress, int duration) {
            onProgressChanged(progress, duration);
            onProgressChanged(progress, duration, progress);
        }

        @Override
        public void onServerTime(long time) {
        }

        @Override
        public void onPlayBegin() {
        }

        @Override
        public void onPlay() {
            state = STATE_PLAYING;
            paused = false;
        }

        @Override
        public void onPause() {
            state = STATE_PAUSED;
            paused = true;
        }

        @Override
        public void onSeek(int mills) {
            state = STATE_BUFFERING;
        }

        @Override
        public void onSeekComplete() {
            state = paused ? STATE_PAUSED : STATE_PLAYING;
        }

        @Override
        public void onBufferingStart() {
            state = STATE_BUFFERING;
        }

        @Override
        public void onBufferingEnd() {
            state = STATE_PLAYING;
        }

        @Override
        public void onSuspend() {
        }

        @Override
        public void onRestore() {
        }

        @Override
        public void onComplete() {
            state = STATE_COMPLETED;
            onCompletion();
            onCompleted();
        }

        @Override
        public void onError(int whatError) {
            state = STATE_ERROR;
        }

        @Override
        public void onStop(boolean userFinish) {
            if (!userFinish) {
                state = STATE_IDLE;
            }
            close(userFinish);
        }

        @Override
        public void onStateChanged() {
            onStateChanged(state);
        }

        @Override
        public void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp) {
        }
    }

    /**
     * A listener of an {@link EMVideoView} that is also told when its session goes to or comes
     * back from fullscreen.
     */
    class PlayerCallback extends Adapter {
        public void onFullscreenChanged(boolean fullscreen) {
        }
    }

    /**
     * A player callback that is also told when the video view is given a data source to open.
     */
    class PlayerListenerAdapter extends PlayerCallback {
        public void onDataSourceSet(EMMediaDataSource dataSource, boolean autoPlay) {
        }
    }
}
