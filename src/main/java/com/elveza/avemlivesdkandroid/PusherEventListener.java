/*
 * Receives the pusher's numbered events, data bundles and status snapshots, all delivered by
 * LivePusher.
 */
package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface PusherEventListener {
    void onEvent(int evt, Bundle param);

    void onData(Bundle param);

    void onSnapshot(Bitmap bitmap, int actWidth, int actHeight);
}
