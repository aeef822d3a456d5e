package com.elveza.emlive.common.util;

import android.content.Context;

import com.elribex.android.util.AppContext;

/**
 * Pictures of user levels: the level icon and the background of the "entered the room" banner.
 * Levels come in tiers of ten (1-10, 11-20, 21-30, 31 and up); each tier has its drawable,
 * named emlive_level_icon_N and emlive_enter_bg_N (N = 1..4). Returns 0 (no picture) when the
 * drawable is absent.
 */
public class LevelUtil {

    private static final int TIERS = 4;

    static int tierOf(int level) {
        if (level <= 0) {
            return 1;
        }
        return Math.min(TIERS, (level - 1) / 10 + 1);
    }

    public static int getLevelIconRes(int level) {
        return drawable("emlive_level_icon_" + tierOf(level));
    }

    public static int getEnterBackgroundRes(int level) {
        return drawable("emlive_enter_bg_" + tierOf(level));
    }

    private static int drawable(String name) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
