/*
 * Callbacks that LivePusher's main-thread handler uses to report background-music playback.
 */
package com.elveza.avemlivesdkandroid;

public interface BgmListener {
    void onBgmFinished();

    void onBgmError(Exception e);

    void onBgmProgress(long progress);
}
