package com.elveza.android.berlin.util;

import android.text.TextUtils;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.home.bean.HomePageData;

/**
 * Remembers which badges of the home function grid the user has opened. A badge is kept per
 * function and badge text, so a new text on the same function shows again.
 */
public class BadgeManager {

    private static final String KEY_PREFIX = "home_badge_read_";

    private static final BadgeManager INSTANCE = new BadgeManager();

    private BadgeManager() {
    }

    public static BadgeManager getInstance() {
        return INSTANCE;
    }


    public boolean isBadgeUnread(HomePageData data) {
        String key = keyOf(data);
        return key != null && !PreferenceUtil.getBoolean(key, false);
    }

    public void markBadgeRead(HomePageData data) {
        String key = keyOf(data);
        if (key != null) {
            PreferenceUtil.putBoolean(key, true);
        }
    }

    /** Null when the item has no badge text. */
    private static String keyOf(HomePageData data) {
        if (data == null || TextUtils.isEmpty(data.getSubtitle())) {
            return null;
        }
        String id = TextUtils.isEmpty(data.getShowId()) ? data.getTitle() : data.getShowId();
        return KEY_PREFIX + id + "_" + data.getSubtitle();
    }
}
