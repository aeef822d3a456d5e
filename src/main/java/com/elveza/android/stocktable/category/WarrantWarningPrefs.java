/*
 * Records when the HK and US warrant warnings were last shown, each under its own key, so that
 * each warning appears on the first check and after that only once more than seven days have
 * passed.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.util.PreferenceUtil;

public class WarrantWarningPrefs {

    private static final String HK_WARRANT_LAST_WARNING_TIME = "hk_last_warrant_warning_time";
    private static final String US_WARRANT_LAST_WARNING_TIME = "us_last_warrant_warning_time";

    /**
     * 首次或距上次提示超过7天时返回true
     */
    public static boolean shouldShowHkWarrantWarning() {
        long now = System.currentTimeMillis();
        // Defaulting to now makes an absent key compare equal below, which is how the first check
        // returns true.
        long lastWarningTime = PreferenceUtil.getLong(HK_WARRANT_LAST_WARNING_TIME, now);
        long duration = now - lastWarningTime;
        // Seven days is 604,800,000 ms, which fits in int before widening. The stored time changes
        // only through the save method, so the check keeps returning true until that method is
        // called.
        return (now == lastWarningTime) || (duration > 7 * 24 * 60 * 60 * 1000);
    }

    public static void saveHkWarrantWarningTime() {
        PreferenceUtil.putLong(HK_WARRANT_LAST_WARNING_TIME, System.currentTimeMillis());
    }


    public static boolean shouldShowUsWarrantWarning() {
        long now = System.currentTimeMillis();
        long lastWarningTime = PreferenceUtil.getLong(US_WARRANT_LAST_WARNING_TIME, now);
        long duration = now - lastWarningTime;
        return (now == lastWarningTime) || (duration > 7 * 24 * 60 * 60 * 1000);
    }

    public static void saveUsWarrantWarningTime() {
        PreferenceUtil.putLong(US_WARRANT_LAST_WARNING_TIME, System.currentTimeMillis());
    }
}
