/*
 * Drives one MediaPlayer at a time: startPlay first frees any earlier player, then opens the url
 * and prepares it asynchronously. The callbacks set up in listen turn MediaPlayer callbacks into
 * numeric events sent through fire. The attached video view hands over its Surface through
 * onSurface, either at once or when its texture appears. The prepared, playing and pendingSeek
 * flags are shared between the public calls and those callbacks, and stopPlay resets all of them.
 * While playing, progressTask reposts itself on a main-looper handler to report progress once a
 * second.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

/**
 * Plays a stream or file with Android's MediaPlayer into an {@link EMLiveVideoView} and reports
 * what happens as {@link PlayEventListener} events.
 */
public class StreamPlayer implements EMLiveVideoView.SurfaceListener {

    private static final String TAG = "StreamPlayer";
    private static final int PROGRESS_INTERVAL_MS = 1000;

    protected final Context context;
    /**
     * Bound to the main looper so progress events reach the listener on the UI thread;
     * removeCallbacks works only because every post goes through this one handler.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected MediaPlayer mediaPlayer;
    protected PlayerConfig config = new PlayerConfig();
    protected PlayEventListener listener;
    protected EMLiveVideoView view;
    protected boolean prepared;
    protected boolean looping;
    protected float volume = 1f;
    protected boolean muted;
    private int scaleMode = 1;
    private boolean hardwareDecode;
    private boolean autoHide;
    private boolean playing;
    /**
     * -1 means no seek is waiting; a seek asked for before preparation is kept here and applied in
     * onPrepared.
     */
    private int pendingSeek = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            // Ends the self-rescheduling chain once the player is gone or paused.
            if (mp == null || !playing) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("EVT_PLAY_PROGRESS", mp.getCurrentPosition());
            bundle.putInt("EVT_PLAY_DURATION", mp.getDuration());
            fire(2005, bundle);
            // Gives one 2005 event per second, e.g. progress 3000 and duration 60000 ms, three
            // seconds into a one-minute file.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public StreamPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(PlayerConfig config) {
        // Null falls back to defaults (autoPlay true), so onPrepared never reads a null config.
        this.config = config == null ? new PlayerConfig() : config;
    }

    public void setPlayListener(PlayEventListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
    }

    /** When set, the view shows only while a video plays. */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setScaleMode(int scaleMode) {
        // Kept even without a view, so setPlayerView can apply it later.
        this.scaleMode = scaleMode;
        if (view != null) {
            view.setScaleMode(scaleMode);
        }
    }


    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            setPlaying(false);
        }
    }

    public void resume() {
        // Needs prepared; with autoPlay off, this call is what starts playback after onPrepared.
        if (mediaPlayer != null && prepared && !isPlaying()) {
            mediaPlayer.start();
            setPlaying(true);
        }
    }


    public void setPlayerView(EMLiveVideoView videoView) {
        // Same view: returning early avoids re-registering and re-delivering its surface.
        if (view == videoView) {
            return;
        }
        if (view != null) {
            // Detaches the old view so its surface changes no longer reach this player.
            view.setSurfaceListener(null);
        }
        view = videoView;
        if (view != null) {
            view.setScaleMode(scaleMode);
            // setSurfaceListener calls onSurface at once if the view already has a surface, so the
            // player switches to it right away.
            view.setSurfaceListener(this);
        } else if (mediaPlayer != null) {
            // With no view, the player drops its surface so it stops drawing into the old view.
            mediaPlayer.setSurface(null);
        }
    }

    @Override
    public void onSurface(Surface surface) {
        if (mediaPlayer != null) {
            // The surface is null when the view's texture is destroyed, which clears the player's
            // output.
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Starts playing the url (a network address or a local path); the type is not needed by
     * MediaPlayer, which finds the format itself.
     *
     * @return 0 when the source was opened, -1 otherwise
     */
    public int startPlay(String url, int type) {
        // The earlier source is freed without hiding the view, so its last frame stays until the
        // new one renders; this also runs when the url is empty.
        stopPlay(false);
        if (url == null || url.length() == 0) {
            return -1;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            // A leading "/" is read as a local file path; anything else is parsed as a Uri.
            if (url.startsWith("/")) {
                mp.setDataSource(url);
            } else {
                mp.setDataSource(context, Uri.parse(url));
            }
            mp.setLooping(looping);
            // Mute overrides volume without losing it, so unmuting restores the level.
            float level = muted ? 0f : volume;
            mp.setVolume(level, level);
            // If the view has no surface yet, onSurface sets it later.
            if (view != null && view.getSurface() != null) {
                mp.setSurface(view.getSurface());
            }
            listen(mp);
            // Assigned before prepareAsync so onSurface and later calls find the player; the catch
            // clears it again.
            mediaPlayer = mp;
            // Returns at once; 0 only means the source opened, and later failures arrive as event
            // -2301.
            mp.prepareAsync();
            return 0;
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url + ": " + e);
            mp.release();
            mediaPlayer = null;
            return -1;
        }
    }

    private void listen(final MediaPlayer mp) {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                // A stored seek runs before start, so playback begins at that point.
                if (pendingSeek >= 0) {
                    player.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                // With autoPlay off, prepared is still set and 2004 still fires, but nothing plays
                // until resume.
                if (config.isAutoPlay()) {
                    player.start();
                    playing = true;
                    handler.post(progressTask);
                }
                fire(2004, null);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // First rendered frame: shows the view, then sends 2003 followed by 2012 with size
                // and duration.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showView(true);
                    fire(2003, null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_WIDTH", player.getVideoWidth());
                    bundle.putInt("VIDEO_HEIGHT", player.getVideoHeight());
                    bundle.putInt("EVT_PLAY_DURATION", player.getDuration());
                    fire(2012, bundle);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    fire(2007, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // The end of buffering is reported as 2004, playing again.
                    fire(2004, null);
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (view != null) {
                    view.setVideoSize(width, height);
                }
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_WIDTH", width);
                    bundle.putInt("VIDEO_HEIGHT", height);
                    // Size changes go to onNetStatus, not onPlayEvent.
                    listener.onNetStatus(bundle);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A looping player keeps its playing state and its view; no 2006 is sent.
                if (looping) {
                    return;
                }
                playing = false;
                showView(false);
                fire(2006, null);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.w(TAG, "playback error " + what + "/" + extra);
                playing = false;
                showView(false);
                fire(-2301, null);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private void showView(boolean show) {
        // Showing always applies, hiding only with autoHide, so without it the view stays visible
        // after an end or error.
        if (view != null && (autoHide || show)) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void fire(int event, Bundle bundle) {
        PlayEventListener l = listener;
        if (l != null) {
            // Listeners always get a Bundle, empty when the event carries no data.
            l.onPlayEvent(event, bundle == null ? new Bundle() : bundle);
        }
    }

    /** Seeks to ms now, or as soon as the source is ready. */
    protected void seekTo(int ms) {
        // With no player, or before preparation, the seek is stored; since startPlay clears
        // pendingSeek, a seek must come after startPlay to survive.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(ms);
        } else {
            pendingSeek = ms;
        }
    }

    public boolean isPlaying() {
        // False whenever no player exists, whatever the flag says.
        return mediaPlayer != null && playing;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // Removing first keeps at most one progress post pending, so repeated calls never double
        // the event rate.
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
    }

    /**
     * Stops and frees the current source; the view keeps its last frame unless told to clear it.
     *
     * @return 0
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progressTask);
        playing = false;
        prepared = false;
        pendingSeek = -1;
        MediaPlayer mp = mediaPlayer;
        // The field is cleared before stop and release, so onSurface and progressTask find no
        // player while it is being freed.
        mediaPlayer = null;
        if (mp != null) {
            try {
                // stop throws IllegalStateException in some states, such as before preparation
                // finishes; catching it lets release still run.
                mp.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop before prepared");
            }
            mp.release();
        }
        if (clearLastFrame && view != null) {
            // INVISIBLE rather than GONE hides the last frame but keeps the layout and the
            // texture.
            view.setVisibility(View.INVISIBLE);
        }
        return 0;
    }

    public void release() {
        // Stops playback, then detaches the view, then drops the listener, so no event follows
        // release.
        stopPlay(true);
        setPlayerView(null);
        listener = null;
    }
}
