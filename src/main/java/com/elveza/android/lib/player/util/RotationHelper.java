/*
 * Combines the configuration orientation with the display rotation to pick one of the four fixed
 * ActivityInfo screen orientations, e.g. landscape at ROTATION_270 gives reverse landscape. Any
 * non-portrait configuration is treated as landscape, and if reading the rotation throws it counts
 * as ROTATION_0.
 */
package com.elveza.android.lib.player.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

public class RotationHelper {

    public static int getScreenOrientation(Activity activity) {
        int orient = activity.getResources().getConfiguration().orientation;
        int rotation = Surface.ROTATION_0;

        try {
            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        } catch (Throwable ignored) {
        }

        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
    }
}
