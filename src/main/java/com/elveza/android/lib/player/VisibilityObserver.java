package com.elveza.android.lib.player;

import com.elveza.android.lib.player.util.CallbackList;

/**
 * Tells a player whether its view is covered (not shown); playback is held back while any of a
 * player's observers is covered.
 */
public class VisibilityObserver {

    public interface VisibilityListener {
        void onChanged();
    }

    private final CallbackList<VisibilityListener> listeners = new CallbackList<>(new VisibilityListener[0]);
    private volatile boolean covered;

    public void addListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    public boolean isCovered() {
        return covered;
    }

    public void setCovered(boolean covered) {
        if (this.covered != covered) {
            this.covered = covered;
            for (VisibilityListener listener : listeners.toArray()) {
                listener.onChanged();
            }
        }
    }
}
