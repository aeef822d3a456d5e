/*
 * Keeps the portfolio search history as one shared instance: getItems reads the JSON list from
 * ZipUtils once and then keeps it in memory, add and clear edit that same list, and save writes it
 * back under one key. add changes only memory, so an added entry is stored only after save is
 * called, while clear saves at once.
 */
package com.elveza.android.porfolio.helper;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The portfolio search history: the last searched portfolios, newest first, kept across starts.
 */
public final class SearchHistoryStore {
    /**
     * Key under which save writes the list and getItems reads it.
     */
    private static final String KEY_HISTORY = "pf_search_history";
    private static final int MAX_ITEMS = 10;
    private static SearchHistoryStore instance;

    /**
     * Null until the first getItems call; after that it is the one list that every method edits
     * and that getItems hands out.
     */
    private ArrayList<PfSearchItem> items;

    private SearchHistoryStore() {
    }

    public static synchronized SearchHistoryStore getInstance() {
        if (instance == null) {
            instance = new SearchHistoryStore();
        }
        return instance;
    }

    public synchronized ArrayList<PfSearchItem> getItems() {
        if (items == null) {
            String json = ZipUtils.getInstance(AppContextHolder.getContext()).getString(KEY_HISTORY);
            ArrayList<PfSearchItem> stored = null;
            // A missing key gives null here, and stored JSON that Gson can't parse is caught
            // below; either way the history starts as an empty list.
            if (json != null) {
                try {
                    stored = new Gson().fromJson(json,
                            new TypeToken<ArrayList<PfSearchItem>>() { }.getType());
                } catch (RuntimeException e) {
                    stored = null;
                }
            }
            items = stored == null ? new ArrayList<PfSearchItem>() : stored;
        }
        return items;
    }

    /** Puts the item first; an earlier entry of the same portfolio goes. */
    public synchronized void add(PfSearchItem item) {
        if (item == null || item.getZjzh() == null) {
            return;
        }
        ArrayList<PfSearchItem> list = getItems();
        // Walks backwards so that removing entry i doesn't shift entries not yet checked, and
        // removes every entry with the same zjzh.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (item.getZjzh().equals(list.get(i).getZjzh())) {
                list.remove(i);
            }
        }
        list.add(0, item);
        // With ten entries and a new zjzh the list grows to eleven and the oldest, last entry
        // goes; with a repeated zjzh the old copy was removed first, so the size stays the same.
        while (list.size() > MAX_ITEMS) {
            list.remove(list.size() - 1);
        }
    }

    public synchronized void clear() {
        getItems().clear();
        save();
    }

    public synchronized void save() {
        ZipUtils.getInstance(AppContextHolder.getContext()).putObject(KEY_HISTORY, getItems());
    }
}
