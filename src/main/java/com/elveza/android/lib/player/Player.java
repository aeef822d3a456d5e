package com.elveza.android.lib.player;

/**
 * A playback session that listeners can follow and that can be sought.
 */
public interface Player {

    void seek(int mills);

    boolean isCompleted();

    void addCallbacks(PlayerListener callbacks);

    /**
     * The owner of a suspended session: told when the view that took the session over (e.g. a
     * fullscreen page) hands it back.
     */
    interface Callback {
        void onSuspendEnded();
    }
}
