/*
 * Receives the outcome of ImageLoader.loadImage: either the decoded bitmap or a failure.
 */
package com.elveza.emlive.million.util;

import android.graphics.Bitmap;

public interface LoadCallback {
    void onSuccess(Bitmap bitmap);
    void onFailure();
}
