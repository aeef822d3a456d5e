package com.elveza.android.gubainfo.fragment.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Texts and colours of the user's own reports: the reason by report type (posts and replies, or
 * users) and the handling state.
 */
public class ReportUtil {

    private static final String[] POST_REASONS = {
            "Unspecified", "Advertising", "Abuse", "Illegal content", "Rumour", "Other"};
    private static final String[] USER_REASONS = {
            "Unspecified", "Advertising", "Abuse", "Impersonation"};
    private static final String[] STATES = {"Pending", "Handled", "Rejected"};

    private ReportUtil() {
    }

    private static String pick(String[] texts, int type) {
        return type >= 0 && type < texts.length ? texts[type] : texts[0];
    }

    /** The reason of a post or reply report. */
    public static String getResonByType(int type) {
        return pick(POST_REASONS, type);
    }

    /** The reason of a report about a user. */
    public static String getUserResonByType(int type) {
        return pick(USER_REASONS, type);
    }

    /** The handling state: 0 pending, 1 handled, 2 rejected. */
    public static String getStateByType(int state) {
        return pick(STATES, state);
    }

    public static int getStateColorByType(Context context, int state) {
        switch (state) {
            case 1:
                return Color.rgb(0x2e, 0x9e, 0x4f);
            case 2:
                return Color.rgb(0xd9, 0x3a, 0x2b);
            default:
                return Color.rgb(0x88, 0x88, 0x88);
        }
    }
}
