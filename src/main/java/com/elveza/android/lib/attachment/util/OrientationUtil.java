/*
 * The configuration is read on each call, so the answer follows rotation; portrait, square or
 * undefined orientations all give false.
 */
package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation of a context.
 */
public class OrientationUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
