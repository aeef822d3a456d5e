package com.elveza.android.stockpick.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.bean.RptThemeSearch;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The themes last chosen in the theme search, newest first, at most ten and each once; they are
 * read from the app's preferences when the store is made and written back by {@link #save()}.
 */
public class SearchRecordStore {

    private static final String PREFS_NAME = "stock_pick_theme_search";
    private static final String KEY_RECORDS = "records";
    private static final int MAX_RECORDS = 10;

    private final List<RptThemeSearch> records = new ArrayList<>();

    public SearchRecordStore() {
        String json = prefs().getString(KEY_RECORDS, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<RptThemeSearch> saved = new Gson().fromJson(json, new TypeToken<List<RptThemeSearch>>() {}.getType());
                if (saved != null) {
                    records.addAll(saved);
                }
            } catch (JsonParseException ignore) {
                // An unreadable record list starts empty.
            }
        }
    }

    /** The records, newest first; clearing this list clears the store. */
    public List<RptThemeSearch> getRecords() {
        return records;
    }

    /** Puts the theme first, dropping an older record of the same theme and the oldest beyond ten. */
    public void addRecord(RptThemeSearch record) {
        Iterator<RptThemeSearch> it = records.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getCategoryCode(), record.getCategoryCode())) {
                it.remove();
            }
        }
        records.add(0, record);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
    }

    public void save() {
        prefs().edit().putString(KEY_RECORDS, new Gson().toJson(records)).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
