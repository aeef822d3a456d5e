package com.elveza.emlivesdkandroid;

import android.os.Bundle;

/**
 * Receives a player's events: 2003 first frame, 2004 playing, 2005 progress (EVT_PLAY_PROGRESS and
 * EVT_PLAY_DURATION in ms), 2006 ended, 2007 loading, 2012 video shown (VIDEO_WIDTH, VIDEO_HEIGHT,
 * EVT_PLAY_DURATION), -2301 playback failed; and its status (VIDEO_WIDTH, VIDEO_HEIGHT).
 */
public interface PlayEventListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
