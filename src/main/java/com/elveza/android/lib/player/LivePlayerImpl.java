/*
 * Drives one VideoPlayer from the imported live SDK through a small state machine and passes its
 * events on to registered PlayerListener callbacks. Callers open a source, then play, pause, seek
 * or stop. The SDK player is built lazily in prepareSource, and its events come in through
 * sdkEventListener. The private on* handlers check those events against videoState, targetState,
 * waiting and waitFirstFrame, and events that pass reach the callbacks through listenerDispatcher.
 * VisibilityObservers feed refreshVisibility, which holds playback while any observer reports
 * itself covered and restarts it afterwards. Live-stream pauses are tracked so the next resume
 * restarts the stream, and audio focus is requested on each successful start or resume.
 */
package com.elveza.android.lib.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elveza.android.lib.player.util.CallbackList;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.PlayerConfig;
import com.elveza.emlivesdkandroid.VideoPlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

import java.util.Arrays;
import java.util.Collection;

/**
 * Package-private; code in this package also uses the temporary pause and resume, the view holder
 * and the bulk callback and observer methods.
 */
class LivePlayerImpl implements Player {
    private int aspectMode;
    private int audioFocusType;
    private boolean autoPlay;
    /**
     * Registered listeners, plus the PlayerProvider that listenerDispatcher swaps in on each fresh
     * open; every dispatch iterates toArray().
     */
    private final CallbackList<PlayerListener> callbacks;
    private int displayType;
    private EMMediaDataSource dataSource;
    private int duration;
    private boolean firstFrameShown;
    /**
     * Bound to the main looper and used only to post and cancel delayedPauseTask.
     */
    private final Handler handler;
    private int height;
    /**
     * Single fan-out point: the private handlers and the public commands report events here, never
     * to callbacks directly.
     */
    private final PlayerListener listenerDispatcher;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean lowLatency;
    private VideoPlayer liveSdkPlayer;
    /**
     * Created once and reused. Every path that starts, resumes, stops or re-pauses the player
     * cancels it first, so a pause deferred earlier does not land after the newer command.
     */
    private Runnable delayedPauseTask;
    /**
     * True after a live source was paused; reloadPlayer then restarts it through prepareSource
     * instead of calling resume. A successful startPlay, stopPlayer or stop clears it.
     */
    private boolean liveResumePending;
    private boolean muted;
    /**
     * Set only by pauseTemporarily and resumeTemporarily; it changes what listeners are told, not
     * what the SDK player does.
     */
    private boolean paused;
    /**
     * Seek requested while preparing; onBuffCancel consumes it when the begin event arrives,
     * otherwise null.
     */
    private Integer pendingSeek;
    private int position;
    /**
     * Set after a successful startPlay; cleared whenever the SDK stream is stopped, completes,
     * fails or is released.
     */
    private boolean prepared;
    private int renderMode;
    private final PlayEventListener sdkEventListener;
    private boolean stretchToFit;
    // 0 none, 1 playback requested, 2 pause requested
    private int targetState;
    // 0 idle, 1 preparing, 2 started, 3 failed, 4 completed
    private int videoState;
    private EMLiveVideoView2 videoView;
    private ViewHolder2 viewHolder;
    private final CallbackList<VisibilityObserver> visibilityObservers;
    /**
     * True while at least one observer reports isCovered(); while set, open skips prepareSource
     * and play skips reloadPlayer.
     */
    private boolean visible;
    private final VisibilityObserver.VisibilityListener visibilityListener;
    /**
     * Set by seek and cleared by onBuffCancel once a buffering pass ends; while set, SDK progress
     * is dropped and isSeeking() returns true.
     */
    private boolean waitFirstFrame;
    /**
     * Set by SDK event 2007 through onBuffBegin and cleared by event 2004 through onBuffCancel.
     */
    private boolean waiting;
    private int width;
    /**
     * When true, an EMLiveVideoView2 is created and bound to each player; otherwise videoView
     * stays null and holders receive null.
     */
    private final boolean isSDK;
    private final Context context;
    /**
     * -1 means no level has been recorded. setVolume records a level only while a player exists,
     * and prepareSource reapplies a non-negative level to each new player.
     */
    private float volume = -1.0f;
    /**
     * -1 until a server time arrives while started; reset puts it back to -1.
     */
    private long serverTime;
    private final AudioManager audioManager;

    /**
     * Receives the current video view, or null when the view is withdrawn because the holder is
     * replaced or the player is stopped.
     */
    interface ViewHolder2 {
        void attach(View view);
    }

    /**
     * Keeps only the application context, so no Activity context is retained. reset() puts every
     * playback field into the idle state before any open.
     */
    LivePlayerImpl(Context context, boolean useSDK) {
        this.handler = new Handler(Looper.getMainLooper());
        this.visibilityObservers = new CallbackList<>(new VisibilityObserver[0]);
        this.callbacks = new CallbackList<>(new PlayerListener[0]);
        this.autoPlay = true;
        // One listener instance is shared by all observers, so removeListener can unregister it
        // and any change re-runs refreshVisibility.
        this.visibilityListener = new VisibilityObserver.VisibilityListener() {
            @Override
            public void onChanged() {
                LivePlayerImpl.this.refreshVisibility();
            }
        };
        // Forwards each event to every callback in turn. State-affecting events are followed by
        // onStateChanged for that callback, while size, progress, server time, play-begin and
        // audio data events are not.
        this.listenerDispatcher = new PlayerListener() {
            private PlayerProvider mProvider;

            @Override
            public void onOpen(EMMediaDataSource dataSource, boolean first) {
                // first is false only for a real open; resumeTemporarily replays with true so the
                // current provider survives. If no factory is set, null is swapped in.
                if (!first) {
                    PlayerProvider.PlayerFactory factory = PlayerProvider.getFactory();
                    swapProvider(factory != null ? factory.create(LivePlayerImpl.this) : null);
                }
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onOpen(dataSource, first);
                    cb.onStateChanged();
                }
            }

            @Override
            public void onFirstFrame(int width, int height, int duration) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onFirstFrame(width, height, duration);
                    cb.onStateChanged();
                }
            }

            @Override
            public void onViewAttached() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onViewAttached();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onViewDetached() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onViewDetached();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onProgress(int progress, int duration) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onProgress(progress, duration);
                }
            }

            @Override
            public void onServerTime(long time) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onServerTime(time);
                }
            }

            @Override
            public void onPlayBegin() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onPlayBegin();
                }
            }

            @Override
            public void onPlay() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onPlay();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onPause() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onPause();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onSeek(int seconds) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onSeek(seconds);
                    cb.onStateChanged();
                }
            }

            @Override
            public void onSeekComplete() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onSeekComplete();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onBufferingStart() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onBufferingStart();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onBufferingEnd() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onBufferingEnd();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onSuspend() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onSuspend();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onRestore() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onRestore();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onComplete() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onComplete();
                    cb.onStateChanged();
                }
            }

            @Override
            public void onError(int whatError) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onError(whatError);
                    cb.onStateChanged();
                }
            }

            @Override
            public void onStop(boolean userFinish) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onStop(userFinish);
                    cb.onStateChanged();
                }
                // pauseTemporarily reports userFinish true and keeps the provider; stop and failed
                // opens pass false, which drops it.
                if (!userFinish) {
                    swapProvider(null);
                }
            }

            @Override
            public void onStateChanged() {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onStateChanged();
                }
            }

            @Override
            public void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp) {
                for (PlayerListener cb : LivePlayerImpl.this.callbacks.toArray()) {
                    cb.onAudioData(audioData, size, numOfChannels, sampleRate, timestamp);
                }
            }

            // The new provider is added before the old one is removed; nothing happens when both
            // are the same object.
            private void swapProvider(PlayerProvider newProvider) {
                if (this.mProvider != newProvider) {
                    LivePlayerImpl.this.callbacks.add(newProvider);
                    LivePlayerImpl.this.callbacks.remove(this.mProvider);
                    this.mProvider = newProvider;
                }
            }
        };
        // Turns SDK event codes into calls to the private handlers and ignores unknown codes. A
        // null bundle becomes Bundle.EMPTY so the getters fall back to their defaults.
        this.sdkEventListener = new PlayEventListener() {
            @Override
            public void onPlayEvent(int code, Bundle bundle) {
                Bundle b = bundle;
                if (b == null) {
                    b = Bundle.EMPTY;
                }
                switch (code) {
                    // Moves any non-idle, non-failed player to the failed state and reports this
                    // code.
                    case -2301:
                        LivePlayerImpl.this.onError(-2301);
                        return;
                    case 2004:
                        LivePlayerImpl.this.listenerDispatcher.onPlayBegin();
                        // Runs before state 1 is promoted to 2, so the pending-seek branch in
                        // onBuffCancel still sees the preparing state.
                        LivePlayerImpl.this.onBuffCancel();
                        // Moves a preparing source to started once a pending seek is applied; other
                        // states are left as they are.
                        if (LivePlayerImpl.this.videoState == 1) {
                            LivePlayerImpl.this.videoState = 2;
                        }
                        // When the target is pause, onBuffCancel has just issued or scheduled a
                        // pause, so listeners are told the state changed.
                        if (LivePlayerImpl.this.wantsPause()) {
                            LivePlayerImpl.this.listenerDispatcher.onStateChanged();
                        }
                        return;
                    case 2005:
                        // -1 marks a missing key. Progress is forwarded only when both values are
                        // present; for example, 5000 and 60000 become onProgress(5000, 60000).
                        int progress = b.getInt("EVT_PLAY_PROGRESS", -1);
                        int duration = b.getInt("EVT_PLAY_DURATION", -1);
                        if (progress != -1 && duration != -1) {
                            LivePlayerImpl.this.onProgress(progress, duration);
                        }
                        return;
                    case 2006:
                        LivePlayerImpl.this.onComplete();
                        return;
                    case 2007:
                        LivePlayerImpl.this.onBuffBegin();
                        return;
                    case 2008:
                        // getLong returns 0 for a missing key, so 0 is treated as absent.
                        long serverTime = b.getLong("EVT_PLAY_STREAM_UNIX_TIME");
                        if (serverTime != 0) {
                            LivePlayerImpl.this.onServerTime(serverTime);
                        }
                        return;
                    case 2012:
                        // Missing values arrive as -1 and are still passed on to
                        // onVideoFirstShown.
                        int duration2 = b.getInt("EVT_PLAY_DURATION", -1);
                        int width = b.getInt("VIDEO_WIDTH", -1);
                        int height = b.getInt("VIDEO_HEIGHT", -1);
                        LivePlayerImpl.this.onVideoFirstShown(width, height, duration2);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
                Bundle status2 = status;
                if (status2 == null) {
                    status2 = Bundle.EMPTY;
                }
                // getInt defaults to 0 here, so the positive check filters out missing and zero
                // sizes.
                int width = status2.getInt("VIDEO_WIDTH");
                int height = status2.getInt("VIDEO_HEIGHT");
                if (width > 0 && height > 0) {
                    LivePlayerImpl.this.onVideoSizeChange(width, height);
                }
            }
        };
        Context appContext = context.getApplicationContext();
        this.isSDK = useSDK;
        this.context = appContext;
        // "audio" is Context.AUDIO_SERVICE; the manager is kept for requesting and abandoning
        // focus.
        this.audioManager = (AudioManager) this.context.getSystemService("audio");
        this.renderMode = 0;
        this.aspectMode = 0;
        this.displayType = 0;
        reset();
    }

    /**
     * Undoes pauseTemporarily for listeners only: it replays onOpen with first=true, then the last
     * progress or server time, so they can rebuild their view of an already running source.
     */
    void resumeTemporarily() {
        if (this.paused) {
            this.paused = false;
            if (this.videoState != 0) {
                this.listenerDispatcher.onOpen(this.dataSource, true);
                if (this.videoState != 1) {
                    // Progress is preferred. position and duration stay -1 until progress arrives,
                    // so a source that has only reported server time falls through to the
                    // server-time replay.
                    if (this.position >= 0 && this.duration >= 0) {
                        this.listenerDispatcher.onProgress(this.position, this.duration);
                    } else if (this.serverTime >= 0) {
                        this.listenerDispatcher.onServerTime(this.serverTime);
                    }
                }
            }
        }
    }

    /**
     * Tells listeners the player stopped (userFinish=true) without touching the SDK player;
     * returns false when idle or already paused.
     */
    boolean pauseTemporarily() {
        if (this.paused || this.videoState == 0) {
            return false;
        }
        this.paused = true;
        this.listenerDispatcher.onStop(true);
        return true;
    }

    /**
     * The old holder is given null first, so two holders never show the same view.
     */
    void setViewHolder(ViewHolder2 holder) {
        if (this.viewHolder != holder) {
            ViewHolder2 viewHolder2 = this.viewHolder;
            if (viewHolder2 != null) {
                viewHolder2.attach(null);
            }
            this.viewHolder = holder;
            // With an existing SDK player, a new view is created and bound for the new holder.
            // Without a player, the holder gets the current videoView, possibly null, and
            // prepareSource attaches one later.
            if (this.isSDK && this.liveSdkPlayer != null) {
                this.videoView = new EMLiveVideoView2(this.context);
                this.liveSdkPlayer.setPlayerView(this.videoView, mapDisplayType(this.displayType));
            }
            if (holder != null) {
                holder.attach(this.videoView);
            }
        }
    }

    /**
     * Read only when prepareSource builds a new VideoPlayer.
     */
    public void setLowLatency(boolean lowLatency2) {
        this.lowLatency = lowLatency2;
    }

    public boolean openUrl(String url, int mediaType, boolean autoPlay2) {
        return open(new EMMediaDataSource(url, mediaType), autoPlay2);
    }

    /**
     * Always resets first, so reopening clears position, size and any pending seek. An invalid or
     * null source stops the player and reports onStop(false) if something was active. A valid
     * source enters preparing, takes its target from autoPlay and reports onOpen(first=false). The
     * SDK is started unless the player is covered; in that case refreshVisibility prepares it
     * later. The return value says only whether the source was valid.
     */
    public boolean open(EMMediaDataSource dataSource2, boolean autoPlay2) {
        boolean wasActive = this.videoState != 0;
        reset();
        boolean success = dataSource2 != null && dataSource2.isValid();
        if (!success) {
            stopPlayer();
            if (wasActive) {
                this.listenerDispatcher.onStop(false);
            }
        } else {
            this.dataSource = dataSource2;
            this.autoPlay = autoPlay2;
            this.videoState = 1;
            this.targetState = autoPlay2 ? 1 : 2;
            this.listenerDispatcher.onOpen(dataSource2, false);
            if (this.visible) {
                stopPlayer();
            } else if (!prepareSource(dataSource2)) {
                stopPlayer();
                onError(0);
            }
        }
        return success;
    }

    /**
     * Builds the VideoPlayer on first use, then calls startPlay, where a negative result means
     * failure. Settings read during the build (render mode, aspect mode, low latency, autoPlay,
     * volume, mute) reach only a player built here.
     */
    private boolean prepareSource(EMMediaDataSource source) {
        Runnable runnable = this.delayedPauseTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        // Cache limits are fixed at 0 with automatic adjustment off.
        if (this.liveSdkPlayer == null) {
            PlayerConfig config = new PlayerConfig();
            config.setAutoAdjustCache(false);
            config.setMinCacheTime(0);
            config.setMaxCacheTime(0);
            config.setAutoPlay(this.autoPlay);
            config.setLowLatency(this.lowLatency);
            VideoPlayer player = new VideoPlayer(this.context);
            player.enableHardwareDecode(shouldDuck(this.renderMode));
            player.setScaleMode(mapRenderMode(this.aspectMode));
            player.setConfig(config);
            player.setPlayListener(this.sdkEventListener);
            if (this.volume >= 0) {
                player.setVolume(this.volume);
            }
            player.setMute(this.muted);
            if (this.isSDK) {
                this.videoView = new EMLiveVideoView2(this.context);
                player.setPlayerView(this.videoView, mapDisplayType(this.displayType));
            }
            ViewHolder2 viewHolder2 = this.viewHolder;
            if (viewHolder2 != null) {
                viewHolder2.attach(this.videoView);
            }
            // Audio path: SDK, then AudioChunkBuffer, then this class's onAudioData, then
            // listenerDispatcher.
            player.setAudioDataListener(new AudioChunkBuffer(new FrameListener() {
                @Override
                public void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp) {
                    LivePlayerImpl.this.onAudioData(audioData, size, numOfChannels, sampleRate, timestamp);
                }
            }));
            this.liveSdkPlayer = player;
        }
        // An unknown media type throws here and propagates out of prepareSource to open or
        // refreshVisibility.
        int type = mapMediaType(source.mediaType);
        boolean success;
        if (this.prepared) {
            success = this.liveSdkPlayer.startPlay(source.uri, type) >= 0;
        } else {
            success = this.liveSdkPlayer.startPlay(source.uri, type) >= 0;
            if (success) {
                this.prepared = true;
            }
        }
        // Focus is requested on every successful start, including each restart of a paused live
        // stream.
        if (success) {
            this.liveResumePending = false;
            requestAudioFocus();
        }
        return success;
    }

    /**
     * Source types map to SDK types as follows: 0 and 1 stay the same, 2 and 4 both become 3, 3
     * becomes 2, and 5 and 6 drop by one. Any other value throws IllegalArgumentException.
     */
    private static int mapMediaType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                throw new IllegalArgumentException("Unknown media type: " + type);
        }
    }

    /**
     * Stops the stream without releasing the player, so the player and its view are kept for the
     * next startPlay.
     */
    private void stopPlayer() {
        Runnable runnable = this.delayedPauseTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        VideoPlayer videoPlayer = this.liveSdkPlayer;
        if (videoPlayer != null) {
            videoPlayer.stopPlay(true);
            this.prepared = false;
            this.liveResumePending = false;
        }
    }

    /**
     * Reopens the same uri, media type and autoPlay as a new data source, which resets state and
     * reports onOpen(first=false) again. Both values are read before openUrl runs, because open's
     * reset clears dataSource. Returns false when nothing was opened.
     */
    public boolean reload() {
        EMMediaDataSource source = this.dataSource;
        return source != null && openUrl(source.uri, this.dataSource.mediaType, this.autoPlay);
    }

    /**
     * Idle ignores the call, and preparing stores the target for onBuffCancel. Every other state,
     * failed and completed included, becomes started with waitFirstFrame set, so progress stays at
     * the clamped target until buffering ends.
     */
    @Override
    public void seek(int mills) {
        int i = this.videoState;
        if (i != 0) {
            if (i == 1) {
                this.pendingSeek = Integer.valueOf(mills);
                return;
            }
            // A target at or past a known duration is pulled back by 100. With duration 60000,
            // seek(60000) goes to 59900 and reports onProgress(59900, 60000).
            if (this.duration >= 0 && mills >= this.duration) {
                mills -= 100;
            }
            this.videoState = 2;
            this.waitFirstFrame = true;
            this.liveSdkPlayer.seek(mills);
            this.listenerDispatcher.onSeek(mills);
            if (this.duration >= 0) {
                this.position = Math.max(Math.min(mills, this.duration), 0);
                this.listenerDispatcher.onProgress(this.position, this.duration);
            }
        }
    }

    /**
     * While preparing or started, play acts only if the target was pause. It switches the target
     * to playback, resumes unless covered, and reports onPlay.
     */
    public void play() {
        int i = this.videoState;
        if (i != 0) {
            if (i != 3 && i != 4) {
                if (this.targetState == 2) {
                    this.targetState = 1;
                    if (!this.visible) {
                        reloadPlayer();
                    }
                    this.listenerDispatcher.onPlay();
                }
            } else if (!isLive() && this.videoState == 4) {
                if (this.targetState == 2) {
                    this.targetState = 1;
                }
                seek(0);
                reloadPlayer();
            } else {
                reload();
            }
        }
    }

    /**
     * Resumes the existing player; it does nothing when no player exists.
     */
    private void reloadPlayer() {
        Runnable runnable = this.delayedPauseTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        if (this.liveSdkPlayer != null) {
            // A paused live stream is restarted with startPlay instead of resume; if that fails,
            // the player moves to the failed state.
            boolean resumeLive = this.dataSource != null && this.dataSource.isLiveStream() && this.liveResumePending;
            if (resumeLive) {
                if (!prepareSource(this.dataSource)) {
                    onError(0);
                }
                return;
            }
            this.liveSdkPlayer.resume();
            requestAudioFocus();
        }
    }

    /**
     * Acts only if the target was playback. It pauses at once unless covered, because a covered
     * player has already been paused by refreshVisibility.
     */
    public void pause() {
        if (this.targetState == 1) {
            this.targetState = 2;
            if (!this.visible) {
                pauseAfterDelay(false);
            }
            this.listenerDispatcher.onPause();
        }
    }

    /**
     * A live source records liveResumePending so the next resume restarts it. When immediate is
     * true, that live pause is posted 250 ms later; non-live sources always pause at once.
     */
    private void pauseAfterDelay(boolean immediate) {
        Runnable runnable = this.delayedPauseTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        if (this.liveSdkPlayer != null) {
            EMMediaDataSource source = this.dataSource;
            if (source != null && source.isLiveStream()) {
                if (immediate) {
                    // The task checks for a player when it runs, because stop may have released it
                    // in the meantime.
                    if (this.delayedPauseTask == null) {
                        this.delayedPauseTask = new Runnable() {
                            @Override
                            public void run() {
                                if (LivePlayerImpl.this.liveSdkPlayer != null) {
                                    LivePlayerImpl.this.liveResumePending = true;
                                    LivePlayerImpl.this.liveSdkPlayer.pause();
                                }
                            }
                        };
                    }
                    // refreshVisibility and onBuffCancel use this path while covered; any start,
                    // resume, stop or new pause inside the window cancels it.
                    this.handler.postDelayed(this.delayedPauseTask, 250L);
                } else {
                    this.liveResumePending = true;
                    this.liveSdkPlayer.pause();
                }
            } else {
                this.liveSdkPlayer.pause();
            }
        }
    }

    /**
     * Does nothing when idle. Otherwise it releases the SDK player entirely, so the next open
     * builds a new VideoPlayer and view in prepareSource.
     */
    public void stop() {
        if (this.videoState != 0) {
            reset();
            abandonAudioFocus();
            Runnable runnable = this.delayedPauseTask;
            if (runnable != null) {
                this.handler.removeCallbacks(runnable);
            }
            VideoPlayer videoPlayer = this.liveSdkPlayer;
            if (videoPlayer != null) {
                videoPlayer.setAudioDataListener((VideoPlayer.AudioDataListener) null);
                // After release the player reference, prepared flag, live-resume flag and view are
                // all cleared together.
                this.liveSdkPlayer.release();
                this.liveSdkPlayer = null;
                this.prepared = false;
                this.liveResumePending = false;
                this.videoView = null;
            }
            ViewHolder2 viewHolder2 = this.viewHolder;
            if (viewHolder2 != null) {
                viewHolder2.attach(null);
            }
            // Passing false makes listenerDispatcher drop the current provider.
            this.listenerDispatcher.onStop(false);
        }
    }

    /**
     * -1 marks an unknown size, position, duration and server time, and the getters return -1
     * until events fill them in. The SDK player, autoPlay, paused and visibility are left
     * untouched.
     */
    private void reset() {
        this.videoState = 0;
        this.targetState = 0;
        this.waitFirstFrame = false;
        this.waiting = false;
        this.firstFrameShown = false;
        this.width = -1;
        this.height = -1;
        this.position = -1;
        this.duration = -1;
        this.serverTime = -1;
        this.pendingSeek = null;
        this.dataSource = null;
    }

    /**
     * The focus listener is created once and reused, so abandonAudioFocus releases the same
     * registration. Stream 3 is STREAM_MUSIC, and the gain comes from audioFocusType through
     * mapFocusGain.
     */
    private void requestAudioFocus() {
        if (this.audioManager != null) {
            if (this.focusListener == null) {
                this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        // -1, -2 and -3 are Android's focus-loss values (permanent, transient and
                        // can-duck); each one calls pause(), and regaining focus does not resume
                        // playback.
                        switch (focusChange) {
                            case -3:
                            case -2:
                            case -1:
                                LivePlayerImpl.this.pause();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            this.audioManager.requestAudioFocus(this.focusListener, 3, mapFocusGain(this.audioFocusType));
        }
    }

    private void abandonAudioFocus() {
        AudioManager audioManager2 = this.audioManager;
        if (audioManager2 != null && this.focusListener != null) {
            audioManager2.abandonAudioFocus(this.focusListener);
        }
    }

    public boolean isActive() {
        return this.videoState != 0;
    }

    public boolean isPreparing() {
        return this.videoState == 1;
    }

    /**
     * True for started, failed and completed.
     */
    public boolean isStarted() {
        int i = this.videoState;
        return (i == 0 || i == 1) ? false : true;
    }

    public boolean isUserPlaying() {
        return this.targetState == 1;
    }

    /**
     * True while preparing, seeking or buffering.
     */
    public boolean isLoading() {
        return this.videoState == 1 || this.waitFirstFrame || this.waiting;
    }

    public boolean isPlaying() {
        return this.videoState == 2;
    }

    public boolean wantsPlayback() {
        return this.targetState == 1;
    }

    public boolean wantsPause() {
        return this.targetState == 2;
    }

    public boolean isSeeking() {
        return this.waitFirstFrame;
    }

    /**
     * Counts only buffering after the first start and outside a seek; buffering during a seek
     * counts as seeking.
     */
    public boolean isBuffering() {
        return this.videoState == 2 && this.waiting && !this.waitFirstFrame;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public boolean isCompleted() {
        return this.videoState == 4;
    }

    public boolean isLive() {
        EMMediaDataSource source = this.dataSource;
        return source != null && source.isLiveStream();
    }

    /**
     * State 3 is the failed state set by onError, not the idle state that stop() leaves.
     */
    public boolean isStopped() {
        return this.videoState == 3;
    }

    public int getPosition() {
        return this.position;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    /**
     * The level is recorded only when a player exists, so getVolume stays -1 until then.
     */
    public void setVolume(float level) {
        VideoPlayer videoPlayer = this.liveSdkPlayer;
        if (videoPlayer != null) {
            videoPlayer.setVolume(level);
            this.volume = level;
        }
    }

    public void setLooping(boolean looping2) {
        VideoPlayer videoPlayer = this.liveSdkPlayer;
        if (videoPlayer != null) {
            videoPlayer.setLooping(looping2);
        }
    }

    public float getVolume() {
        return this.volume;
    }

    /**
     * Like setVolume, the flag changes only when a player exists; prepareSource applies it to each
     * new player.
     */
    public void setMuted(boolean muted2) {
        VideoPlayer videoPlayer = this.liveSdkPlayer;
        if (videoPlayer != null) {
            videoPlayer.setMute(muted2);
            this.muted = muted2;
        }
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public EMMediaDataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Only stored; shouldDuck reads it when the next VideoPlayer is built.
     */
    public void setRenderMode(int type) {
        if (this.renderMode != type) {
            this.renderMode = type;
        }
    }

    /**
     * Applied immediately to an existing player and read again for each new one.
     */
    public void setAspectMode(int type) {
        if (this.aspectMode != type) {
            this.aspectMode = type;
            VideoPlayer videoPlayer = this.liveSdkPlayer;
            if (videoPlayer != null) {
                videoPlayer.setScaleMode(mapRenderMode(type));
            }
        }
    }

    /**
     * Applied to the current view if one exists; prepareSource and setViewHolder use it when
     * binding new views.
     */
    public void setDisplayType(int type) {
        if (this.displayType != type) {
            this.displayType = type;
            if (this.videoView != null) {
                this.videoView.setDisplayType(mapDisplayType(type));
            }
        }
    }

    /**
     * Read on the next requestAudioFocus call.
     */
    public void setAudioFocusType(int type) {
        this.audioFocusType = type;
    }

    /**
     * Recomputes right away, so an observer that already reports itself covered suspends playback
     * immediately.
     */
    public void addVisibilityObserver(VisibilityObserver visibilityObserver) {
        if (visibilityObserver != null) {
            visibilityObserver.addListener(this.visibilityListener);
            this.visibilityObservers.add(visibilityObserver);
            refreshVisibility();
        }
    }

    public void removeVisibilityObserver(VisibilityObserver visibilityObserver) {
        if (visibilityObserver != null) {
            visibilityObserver.removeListener(this.visibilityListener);
            this.visibilityObservers.remove(visibilityObserver);
            refreshVisibility();
        }
    }

    /**
     * Registers every observer before a single recompute, so listeners see at most one suspend or
     * restore.
     */
    void addVisibilityObservers(Collection<VisibilityObserver> observers) {
        if (observers != null) {
            for (VisibilityObserver observer : observers) {
                observer.addListener(this.visibilityListener);
                this.visibilityObservers.add(observer);
            }
            refreshVisibility();
        }
    }

    void removeVisibilityObservers(Collection<VisibilityObserver> observers) {
        if (observers != null) {
            for (VisibilityObserver observer : observers) {
                observer.removeListener(this.visibilityListener);
                this.visibilityObservers.remove(observer);
            }
            refreshVisibility();
        }
    }

    // Playback is held back while any observer reports itself as covering the player.
    private void refreshVisibility() {
        boolean covered = false;
        for (VisibilityObserver observer : this.visibilityObservers.toArray()) {
            if (observer.isCovered()) {
                covered = true;
                break;
            }
        }
        // Only a change in the covered state acts. Becoming covered while preparing or started
        // defers a pause and reports onSuspend. Becoming uncovered prepares a source that open
        // held back, resumes or re-pauses a started one according to targetState, and reports
        // onRestore. Failed and completed states only get onRestore.
        if (this.visible != covered) {
            this.visible = covered;
            int i = this.videoState;
            if (i != 0) {
                if (covered) {
                    if ((i == 1 || i == 2) && this.liveSdkPlayer != null) {
                        pauseAfterDelay(true);
                    }
                    this.listenerDispatcher.onSuspend();
                    return;
                }
                if (i == 1) {
                    if (!prepareSource(this.dataSource)) {
                        onError(0);
                    }
                } else if (i == 2) {
                    int target = this.targetState;
                    if (target == 1) {
                        reloadPlayer();
                    } else if (target == 2) {
                        pauseAfterDelay(false);
                    }
                }
                this.listenerDispatcher.onRestore();
            }
        }
    }

    /**
     * Callbacks added here receive only events dispatched after the call.
     */
    @Override
    public void addCallbacks(PlayerListener callbacks2) {
        this.callbacks.add(callbacks2);
    }

    public void removeCallbacks(PlayerListener callbacks2) {
        this.callbacks.remove(callbacks2);
    }

    void addAllCallbacks(Collection<PlayerListener> callbacks2) {
        this.callbacks.addAll(callbacks2);
    }

    void removeAllCallbacks(Collection<PlayerListener> callbacks2) {
        this.callbacks.removeAll(callbacks2);
    }

    public void setStretchToFit(boolean stretch) {
        this.stretchToFit = stretch;
    }

    /**
     * Buffering start is reported only on the change from not waiting to waiting, only while
     * started and never during a seek.
     */
    private void onBuffBegin() {
        boolean wasWaiting = this.waiting;
        this.waiting = true;
        if (!wasWaiting && this.videoState == 2 && !this.waitFirstFrame) {
            this.listenerDispatcher.onBufferingStart();
        }
    }

    /**
     * Handles SDK event 2004. It clears waiting, re-applies any pause, and then either applies a
     * pending seek or closes the seek or buffering pass that was under way.
     */
    private void onBuffCancel() {
        boolean wasWaiting = this.waiting;
        this.waiting = false;
        if (this.liveSdkPlayer != null) {
            // While covered, the just-started player gets the deferred pause; otherwise a pause
            // target, as after opening with autoPlay false, pauses it at once.
            if (this.visible) {
                pauseAfterDelay(true);
            } else if (this.targetState == 2) {
                pauseAfterDelay(false);
            }
        }
        int i = this.videoState;
        // While preparing, pendingSeek is used up exactly once, even when no player exists to
        // apply it.
        if (i == 1) {
            Integer seek = this.pendingSeek;
            this.pendingSeek = null;
            if (seek != null && this.liveSdkPlayer != null) {
                this.liveSdkPlayer.seek(seek.intValue());
            }
        } else if (wasWaiting && i == 2) {
            if (this.waitFirstFrame) {
                this.waitFirstFrame = false;
                this.listenerDispatcher.onSeekComplete();
                if (this.position >= 0 && this.duration >= 0) {
                    this.listenerDispatcher.onProgress(this.position, this.duration);
                }
            } else {
                this.listenerDispatcher.onBufferingEnd();
            }
        }
    }

    /**
     * Only preparing or started sources complete. The target becomes pause, so a later play()
     * takes its restart branch.
     */
    private void onComplete() {
        int i = this.videoState;
        if (i == 1 || i == 2) {
            this.prepared = false;
            this.videoState = 4;
            this.targetState = 2;
            this.listenerDispatcher.onComplete();
        }
    }

    /**
     * Reported only when a video view exists.
     */
    void onViewAttached() {
        if (this.videoView != null) {
            this.listenerDispatcher.onViewAttached();
        }
    }

    void onViewDetached() {
        if (this.videoView != null) {
            this.listenerDispatcher.onViewDetached();
        }
    }

    /**
     * Reported at most once per source, only while preparing or started and not buffering;
     * progress starts at 0.
     */
    private void onVideoFirstShown(int width2, int height2, int duration2) {
        // The flag is set before the check, so a first-frame event that arrives while buffering,
        // or in another state, is used up and never reported later. When it is reported, preparing
        // becomes started, progress restarts at 0 of the given duration, and the size goes through
        // onVideoSizeChange.
        boolean wasShown = this.firstFrameShown;
        this.firstFrameShown = true;
        if (!wasShown && !this.waiting && (this.videoState == 1 || this.videoState == 2)) {
            this.videoState = 2;
            this.listenerDispatcher.onFirstFrame(width2, height2, duration2);
            onProgress(0, duration2);
            onVideoSizeChange(width2, height2);
        }
    }

    /**
     * Idle drops sizes. After reset, width and height are -1, so the first real size is always
     * reported: 1280x720 is reported once and a repeated 1280x720 is not.
     */
    private void onVideoSizeChange(int width2, int height2) {
        if (!(this.videoState == 0 || (this.width == width2 && this.height == height2))) {
            this.width = width2;
            this.height = height2;
            this.listenerDispatcher.onVideoSizeChanged(width2, height2);
        }
    }

    /**
     * Failed and completed states, and any seek still waiting, drop updates, so the last stored
     * position stays.
     */
    private void onProgress(int position2, int duration2) {
        int i = this.videoState;
        if ((i == 0 || i == 1 || i == 2) && !this.waitFirstFrame) {
            this.position = position2;
            this.duration = duration2;
            this.listenerDispatcher.onProgress(position2, duration2);
        }
    }

    /**
     * Server time is kept and reported only while started.
     */
    private void onServerTime(long milliseconds) {
        if (this.videoState == 2) {
            this.serverTime = milliseconds;
            this.listenerDispatcher.onServerTime(milliseconds);
        }
    }

    private void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp) {
        this.listenerDispatcher.onAudioData(audioData, size, numOfChannels, sampleRate, timestamp);
    }

    /**
     * Failure is entered once: idle and already-failed states ignore further errors. Code 0 marks
     * failures detected locally.
     */
    private void onError(int code) {
        int i = this.videoState;
        if (i != 0 && i != 3) {
            this.prepared = false;
            this.videoState = 3;
            this.listenerDispatcher.onError(code);
        }
    }

    /**
     * renderMode 1 turns hardware decoding on; every other value turns it off.
     */
    private static boolean shouldDuck(int type) {
        switch (type) {
            case 1:
                return true;
            case 2:
            default:
                return false;
        }
    }

    /**
     * aspectMode 1 maps to 0, 3 to 1 and 4 to 3; 2 and any other value map to 2.
     */
    private static int mapRenderMode(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
            default:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
        }
    }

    /**
     * displayType 2 maps to 2; every other value maps to 3.
     */
    private static int mapDisplayType(int type) {
        switch (type) {
            case 1:
            default:
                return 3;
            case 2:
                return 2;
        }
    }

    /**
     * audioFocusType 2 gives 1 (AUDIOFOCUS_GAIN); 1 and every other value give 2
     * (AUDIOFOCUS_GAIN_TRANSIENT).
     */
    private static int mapFocusGain(int type) {
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    // Collects PCM bytes into chunks of BUFFER_SIZE milliseconds before forwarding them.
    private static class AudioChunkBuffer implements VideoPlayer.AudioDataListener {
        /**
         * Static, so every instance uses the same chunk length.
         */
        private static int BUFFER_SIZE = 20;
        byte[] buffer;
        int bufferPos;
        FrameListener sink;

        AudioChunkBuffer(FrameListener sink2) {
            this.sink = sink2;
        }

        @Override
        public void onAudioData(byte[] frame, int size, int numOfChannels, int sampleRate, long timestamp) {
            try {
                // The chunk size in bytes is channels × rate × 2 × BUFFER_SIZE / 1000: stereo at
                // 44100 gives 3528, and mono at 16000 gives 640. A change in channels or rate
                // reallocates the buffer and discards any partial chunk.
                int minSize = (int) (numOfChannels * sampleRate * 2 * BUFFER_SIZE / 1000.0f);
                if (this.buffer == null || this.buffer.length != minSize) {
                    this.buffer = new byte[minSize];
                    this.bufferPos = -1;
                }
                // bufferPos is the index of the last byte written and is -1 when the buffer is
                // empty. A full chunk is sent with the current frame's timestamp, so a 1000-byte
                // mono 16000 frame emits one 640-byte chunk and leaves 360 bytes waiting. With a
                // chunk size of 0, every byte emits an empty chunk.
                for (byte aFrame : frame) {
                    this.bufferPos++;
                    if (this.bufferPos < this.buffer.length) {
                        this.buffer[this.bufferPos] = aFrame;
                    }
                    if (this.bufferPos >= this.buffer.length - 1) {
                        this.bufferPos = -1;
                        // The copy gives the sink its own array while buffer is refilled.
                        byte[] realFrame = Arrays.copyOf(this.buffer, this.buffer.length);
                        this.sink.onAudioData(realFrame, realFrame.length, numOfChannels, sampleRate, timestamp);
                    }
                }
            } catch (Throwable thr) {
                // Any failure is printed and the partial chunk is dropped, so no exception leaves
                // this SDK callback.
                thr.printStackTrace();
                this.bufferPos = -1;
            }
        }
    }
}
