package com.elveza.sdk.home.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the home pop-up cards the user has handled (opened or closed), so that they are not
 * shown again.
 */
public class CardStatistics {
    private static final String SP_NAME = "home_card_statistics";
    private static final String KEY_CLOSED = "closed_card_ids";

    private CardStatistics() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** A copy of the handled cards' ids. */
    public static synchronized Set<String> getClosedCardIds() {
        return new HashSet<>(prefs().getStringSet(KEY_CLOSED, new HashSet<String>()));
    }

    public static synchronized void markHandled(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        Set<String> ids = getClosedCardIds();
        if (ids.add(cardId)) {
            prefs().edit().putStringSet(KEY_CLOSED, ids).apply();
        }
    }
}
