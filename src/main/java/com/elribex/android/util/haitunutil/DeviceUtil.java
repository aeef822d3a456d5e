package com.elribex.android.util.haitunutil;

import android.provider.Settings;

import com.elribex.android.util.AppContext;

/**
 * Device settings that screens adapt to.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * False when the user has turned animations off (animator duration scale 0).
     */
    public static boolean isAnimationEnabled() {
        float scale = Settings.Global.getFloat(AppContext.getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }
}
