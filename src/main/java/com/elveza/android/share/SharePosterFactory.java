/*
 * A static entry point that passes a ShareCard to ShareHelper.buildNewsPoster and returns its
 * bitmap.
 */
package com.elveza.android.share;

import android.graphics.Bitmap;

/**
 * Makes share posters (see {@link ShareHelper#buildNewsPoster(ShareCard)}).
 */
public final class SharePosterFactory {

    private SharePosterFactory() {
    }

    public static Bitmap buildNewsPoster(ShareCard card) {
        return ShareHelper.buildNewsPoster(card);
    }
}
