/*
 * Keeps process-wide static state for the news page's columns: a map of every configured column in
 * configuration order, and the list of columns actually shown. addColumns(List) has to run first,
 * because it rebuilds both collections from configuration and shows only the leading fixed
 * columns; addColumns(String[]) then appends extra columns by name. The extra column names are
 * stored as one '&'-terminated string, in one of two SharedPreferences files picked by login
 * state, through getExtraColumns and saveExtraColumns. The share image is picked from a cached
 * bitmap or a bundled drawable.
 */
package com.elveza.android.news.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.account.UserState;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.ShareImageManager;
import com.elveza.home.bean.NewsColumnsConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelHelper {
    /** The first columns of the news page are fixed; the ones after them are the user's extras. */
    public static final int DEFAULT_COLUMN_COUNT = 1;

    /** Every column the configuration knows, by name. */
    private static final Map<String, NewsColumn> knownColumns = new LinkedHashMap<>();
    /** The columns shown, the fixed ones first. */
    private static final List<NewsColumn> columns = new ArrayList<>();

    /**
     * Returns the shared list itself, not a copy, so a caller that changes it changes what every
     * other method here sees.
     */
    public static List<NewsColumn> getColumns() {
        return columns;
    }

    /**
     * Takes the configured columns as the known ones and shows the first
     * {@link #DEFAULT_COLUMN_COUNT} of them (the self-selected column when none is configured).
     */
    public static void addColumns(List<NewsColumnsConfig> configs) {
        // Both collections are emptied, so extras added by an earlier addColumns(String[]) call
        // are dropped and have to be added again afterwards.
        knownColumns.clear();
        columns.clear();
        if (configs != null) {
            // Holding the list's monitor keeps out only writers that lock the same list while this
            // loop reads it.
            synchronized (configs) {
                for (NewsColumnsConfig config : configs) {
                    // Null entries and entries with a null name are skipped. If a name repeats,
                    // the later config replaces the value but keeps the map position of the first.
                    if (config != null && config.getName() != null) {
                        knownColumns.put(config.getName(), new NewsColumn(config.getCode(), config.getName(), null));
                    }
                }
            }
        }
        // Runs when the configuration was null, empty or had no named entry.
        if (knownColumns.isEmpty()) {
            knownColumns.put("自选", new NewsColumn("999", "自选", null));
        }
        // Takes the first DEFAULT_COLUMN_COUNT known columns in map order, so configs A, B, C give
        // a shown list of [A].
        for (NewsColumn column : knownColumns.values()) {
            if (columns.size() >= DEFAULT_COLUMN_COUNT) {
                break;
            }
            columns.add(column);
        }
    }

    /** Shows the known columns with these names after the ones shown; unknown or shown names are skipped. */
    public static void addColumns(String[] names) {
        if (names == null) {
            return;
        }
        // A name that is missing from the map, including null, yields null and is skipped;
        // contains relies on NewsColumn's equality to reject a second copy.
        for (String name : names) {
            NewsColumn column = knownColumns.get(name);
            if (column != null && !columns.contains(column)) {
                columns.add(column);
            }
        }
    }

    /**
     * Searches all known columns, not only the shown ones, and returns the first match in
     * configuration order; a null id never matches.
     */
    public static NewsColumn getColumnById(String id) {
        for (NewsColumn column : knownColumns.values()) {
            if (column.getId() != null && column.getId().equals(id)) {
                return column;
            }
        }
        return null;
    }

    /** The id of the known column with this name, or "" when there is none. */
    public static String getColumnId(String name) {
        // A known column whose id is null also gives "".
        NewsColumn column = knownColumns.get(name);
        return column == null || column.getId() == null ? "" : column.getId();
    }

    /** Every known column that is not one of the fixed ones, in configuration order. */
    public static List<NewsColumn> getOptionalColumns() {
        List<NewsColumn> result = new ArrayList<>(knownColumns.values());
        // The subList bound keeps this safe before any column is shown, when every known column is
        // returned. Example: with known A, B, C and shown A, C, the result is B, C, because the
        // shown extra C still counts as optional.
        result.removeAll(columns.subList(0, Math.min(DEFAULT_COLUMN_COUNT, columns.size())));
        return result;
    }

    /**
     * Logged-in and anonymous users keep separate stored lists. When the key is absent, an empty
     * value is written so that later calls find it, and "" is returned.
     */
    public static String getExtraColumns() {
        String extraUrl = "";
        SharedPreferences sp = null;
        if (UserState.isLoggedIn()) {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "newschannel", Context.MODE_PRIVATE);
        }
        if (sp.contains("EXTRA_COLUMNS")) {
            extraUrl = sp.getString("EXTRA_COLUMNS", "");
        } else {
            // Joining null gives "", so this stores an empty list under the key.
            saveExtraColumns((String[]) null);
        }
        Logger.error("troy", extraUrl + "");
        return extraUrl;
    }

    public static void saveExtraColumns(String[] extraColumns) {
        SharedPreferences sp = null;
        // This has to choose the same file as getExtraColumns, or a saved list would not be read
        // back.
        if (UserState.isLoggedIn()) {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "newschannel", Context.MODE_PRIVATE);
        }

        String extraUrl = joinColumns(extraColumns);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("EXTRA_COLUMNS", extraUrl);
        // commit writes synchronously on the calling thread.
        edit.commit();
        Logger.error("troy", extraUrl + "");
    }

    /**
     * Each element is followed by '&', including the last, so {"A","B"} gives "A&B&". A null or
     * empty array gives "", and a null element becomes "null&".
     */
    public static String joinColumns(String[] extraColumns) {
        String result = "";
        if (extraColumns != null) {
            for (int i = 0; i < extraColumns.length; i++) {
                result += extraColumns[i] + "&";
            }
        }
        return result;
    }

    // 新闻分享图标
    public static Bitmap getShareBitmap(Context context) {
        //region 获取分享图标
        Bitmap shareImageBitmap = ShareImageManager.getInstance().getShareImageBitmap(AppConfigManager.getInstance().getADlogoUrl());
        // The cached bitmap is looked up by the configured ad logo URL and is preferred whenever
        // it is present.
        if (shareImageBitmap != null) {
            Logger.info("", "get share bitmap from cache, bitmap size:" + shareImageBitmap.getByteCount());
            return shareImageBitmap;
        }

        // Fallback: decode the bundled default image, whose id is resolved through
        // LocaleResources.
        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image));
        Logger.info("", "get share bitmap from drawable, bitmap size:" + bitMap.getByteCount());
        //endregion

        return bitMap;
    }

}
