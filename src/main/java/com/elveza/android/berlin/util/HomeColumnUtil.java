package com.elveza.android.berlin.util;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.home.bean.HomeNewsColumn;
import com.elveza.home.config.HomePageConfigManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The news columns of the home page: all valid columns of the home configuration, the ones it
 * shows on home by default, and the list the user has edited (kept in preferences), both as
 * saved and as still present in the configuration.
 */
public class HomeColumnUtil {

    private static final String KEY_COLUMNS = "home_news_columns";

    /** The valid columns of the configuration, in its order; never null. */
    public static ArrayList<HomeNewsColumn> getAllColumns() {
        ArrayList<HomeNewsColumn> result = new ArrayList<>();
        List<HomeNewsColumn> configured = HomePageConfigManager.getInstance().getHomeZqList();
        if (configured != null) {
            for (HomeNewsColumn column : configured) {
                if (column != null && !column.isInvalidColumn()) {
                    result.add(column);
                }
            }
        }
        return result;
    }

    /** The valid columns the configuration shows on home. */
    public static ArrayList<HomeNewsColumn> getDefaultColumns() {
        ArrayList<HomeNewsColumn> result = new ArrayList<>();
        for (HomeNewsColumn column : getAllColumns()) {
            if (column.showInHome()) {
                result.add(column);
            }
        }
        return result;
    }

    /** The user's list as saved by the column editor; empty when never edited. */
    public static ArrayList<HomeNewsColumn> getCachedColumns() {
        ArrayList<HomeNewsColumn> saved = null;
        try {
            saved = JsonUtil.fromJson(PreferenceUtil.getString(KEY_COLUMNS, ""),
                    new TypeToken<ArrayList<HomeNewsColumn>>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<HomeNewsColumn> result = new ArrayList<>();
        if (saved != null) {
            for (HomeNewsColumn column : saved) {
                if (column != null && !column.isInvalidColumn()) {
                    result.add(column);
                }
            }
        }
        return result;
    }

    /** The user's saved columns that the configuration still has, as it has them now. */
    public static ArrayList<HomeNewsColumn> getSelectedColumns() {
        ArrayList<HomeNewsColumn> all = getAllColumns();
        ArrayList<HomeNewsColumn> result = new ArrayList<>();
        for (HomeNewsColumn saved : getCachedColumns()) {
            for (HomeNewsColumn column : all) {
                if (column.generateUniqueKey().equals(saved.generateUniqueKey())) {
                    result.add(column);
                    break;
                }
            }
        }
        return result;
    }

    /** Saves the user's list of columns. */
    public static void saveColumns(List<HomeNewsColumn> columns) {
        PreferenceUtil.putString(KEY_COLUMNS, columns == null ? "" : JsonUtil.toJson(columns));
    }
}
