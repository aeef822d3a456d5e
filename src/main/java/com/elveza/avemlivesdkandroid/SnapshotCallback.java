/*
 * Receives a snapshot bitmap together with its actual width and height.
 */
package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;

public interface SnapshotCallback {
    public void onBitmap(Bitmap bitmap, int actWidth, int actHeight);
}
