package com.elveza.android.news.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records which news, posts and topics the user has opened, so lists can show them as read.
 * The ids are kept in memory and saved to preferences.
 */
public final class NewsFilter {

    private static final String PREF_NAME = "news_read_records";
    private static final String KEY_IDS = "read_ids";
    /** Oldest records are dropped beyond this count. */
    private static final int MAX_RECORDS = 1000;

    private static final LinkedHashSet<String> readIds = new LinkedHashSet<>();
    private static boolean loaded;

    private NewsFilter() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static synchronized void ensureLoaded() {
        if (!loaded) {
            reload();
        }
    }

    /** Reads the records from preferences again. */
    public static synchronized void reload() {
        Set<String> saved = prefs().getStringSet(KEY_IDS, null);
        readIds.clear();
        if (saved != null) {
            readIds.addAll(saved);
        }
        loaded = true;
    }

    /** Opens the records for a page (a topic) and marks the page itself as read. */
    public static void init(String pageId) {
        reload();
        markRead(pageId);
    }

    /** Saves the records to preferences. */
    public static synchronized void saveReadState() {
        ensureLoaded();
        while (readIds.size() > MAX_RECORDS) {
            readIds.remove(readIds.iterator().next());
        }
        prefs().edit().putStringSet(KEY_IDS, new HashSet<>(readIds)).apply();
    }

    /** Marks the id as read and saves the records. */
    public static synchronized void markRead(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ensureLoaded();
        readIds.remove(id);
        readIds.add(id);
        saveReadState();
    }

    /** Whether the id has been read. */
    public static synchronized boolean isRead(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        ensureLoaded();
        return readIds.contains(id);
    }

}
