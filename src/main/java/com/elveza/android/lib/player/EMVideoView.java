package com.elveza.android.lib.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view with its own playback session and an optional controller overlay. A session can be
 * handed to another view with {@link #suspend()} and {@link #restore}, and given back with
 * {@link #rollbackSuspending()}. Playback is held back while the view is not shown.
 */
public class EMVideoView extends FrameLayout implements Player, Player.Callback {

    private final LivePlayerImpl ownPlayer;
    private LivePlayerImpl player;
    private final List<PlayerListener> callbacks = new ArrayList<>();
    private final VisibilityObserver visibility = new VisibilityObserver();
    private VideoOverlay controller;
    private View surface;
    private TokenRegistry.Entry restoredEntry;
    private boolean autoPlay = true;

    private final LivePlayerImpl.ViewHolder2 holder = new LivePlayerImpl.ViewHolder2() {
        @Override
        public void attach(View view) {
            if (surface == view) {
                return;
            }
            if (surface != null) {
                removeView(surface);
                player.onViewDetached();
            }
            surface = view;
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                player.onViewAttached();
            }
        }
    };

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ownPlayer = new LivePlayerImpl(context, true);
        player = ownPlayer;
        player.setViewHolder(holder);
        player.addVisibilityObserver(visibility);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Opens the source; PlayerListenerAdapters are told of it. False for an invalid source. */
    public boolean open(EMMediaDataSource dataSource) {
        for (PlayerListener callback : new ArrayList<>(callbacks)) {
            if (callback instanceof PlayerListener.PlayerListenerAdapter) {
                ((PlayerListener.PlayerListenerAdapter) callback).onDataSourceSet(dataSource, autoPlay);
            }
        }
        return player.open(dataSource, autoPlay);
    }

    public void close() {
        player.stop();
    }

    public void resume() {
        player.play();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    @Override
    public void seek(int mills) {
        player.seek(mills);
    }

    @Override
    public boolean isCompleted() {
        return player.isCompleted();
    }

    public boolean isOpened() {
        return player.isActive();
    }

    public boolean isPreparing() {
        return player.isPreparing();
    }

    public boolean isPlaying() {
        return player.isPlaying() && player.wantsPlayback() && !player.isLoading();
    }

    public boolean isPaused() {
        return player.isPlaying() && player.wantsPause();
    }

    public boolean isBuffering() {
        return player.isBuffering();
    }

    public boolean isSeeking() {
        return player.isSeeking();
    }

    public boolean hasError() {
        return player.isStopped();
    }

    public int getCurrentProgress() {
        return Math.max(player.getPosition(), 0);
    }

    public int getCurrentDuration() {
        return Math.max(player.getDuration(), 0);
    }

    public double getCurrentTimestamp() {
        return Math.max(player.getServerTime(), 0);
    }

    public EMMediaDataSource getDataSource() {
        return player.getDataSource();
    }

    @Override
    public void addCallbacks(PlayerListener listener) {
        if (listener != null) {
            callbacks.add(listener);
            player.addCallbacks(listener);
            if (player != ownPlayer) {
                ownPlayer.addCallbacks(listener);
            }
        }
    }

    public void removeCallbacks(PlayerListener listener) {
        callbacks.remove(listener);
        player.removeCallbacks(listener);
        if (player != ownPlayer) {
            ownPlayer.removeCallbacks(listener);
        }
    }

    public VideoOverlay getController() {
        return controller;
    }

    public void setController(VideoOverlay controller) {
        if (this.controller != controller) {
            if (this.controller != null) {
                this.controller.detach(this);
            }
            this.controller = controller;
            if (controller != null) {
                controller.attach(this);
            }
        }
    }

    /**
     * Places the view at {@code rect} (pixels) in its parent, e.g. over a spot of a web page.
     */
    public void setVideoRect(Rect rect) {
        ViewGroup.LayoutParams params;
        if (getParent() instanceof AbsoluteLayout) {
            params = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
        } else {
            params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(rect.width(), rect.height());
            }
            params.width = rect.width();
            params.height = rect.height();
            setTranslationX(rect.left);
            setTranslationY(rect.top);
        }
        setLayoutParams(params);
    }

    /**
     * Hands the session over: playback stops for now and the returned token lets another view
     * take it over; PlayerCallbacks are told of fullscreen. Null when nothing is open.
     */
    public EMMediaToken suspend() {
        if (!player.isActive() || restoredEntry != null) {
            return null;
        }
        player.pauseTemporarily();
        player.removeVisibilityObserver(visibility);
        player.setViewHolder(null);
        EMMediaToken token = TokenRegistry.getInstance().register(player, this);
        notifyFullscreen(true);
        return token;
    }

    /**
     * Takes over the session of {@code token}: this view shows it and its controller follows it;
     * with {@code play}, playback goes on. False when the token is unknown or already used.
     */
    public boolean restore(EMMediaToken token, boolean play) {
        TokenRegistry.Entry entry = token == null ? null : TokenRegistry.getInstance().remove(token.token);
        if (entry == null) {
            return false;
        }
        restoredEntry = entry;
        player.removeVisibilityObserver(visibility);
        player.setViewHolder(null);
        player = entry.session;
        player.addAllCallbacks(callbacks);
        player.addVisibilityObserver(visibility);
        player.setViewHolder(holder);
        player.resumeTemporarily();
        if (play) {
            player.play();
        }
        return true;
    }

    /**
     * Gives a session taken over with {@link #restore} back to the view that suspended it; if that
     * view is gone, the session is stopped.
     */
    public void rollbackSuspending() {
        TokenRegistry.Entry entry = restoredEntry;
        if (entry == null) {
            return;
        }
        restoredEntry = null;
        LivePlayerImpl session = player;
        session.pauseTemporarily();
        session.removeAllCallbacks(callbacks);
        session.removeVisibilityObserver(visibility);
        session.setViewHolder(null);
        player = ownPlayer;
        player.addVisibilityObserver(visibility);
        player.setViewHolder(holder);
        Player.Callback owner = entry.callback.get();
        if (owner != null) {
            owner.onSuspendEnded();
        } else {
            session.stop();
        }
    }

    /** The session this view suspended is back: show it again and go on. */
    @Override
    public void onSuspendEnded() {
        player.addVisibilityObserver(visibility);
        player.setViewHolder(holder);
        player.resumeTemporarily();
        notifyFullscreen(false);
    }

    private void notifyFullscreen(boolean fullscreen) {
        for (PlayerListener callback : new ArrayList<>(callbacks)) {
            if (callback instanceof PlayerListener.PlayerCallback) {
                ((PlayerListener.PlayerCallback) callback).onFullscreenChanged(fullscreen);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        visibility.setCovered(getWindowVisibility() != VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        visibility.setCovered(true);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visibility.setCovered(visibility != VISIBLE);
    }
}
