package com.elveza.android.stockdetail.chart;

import com.elveza.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * The order of the sections of the Shanghai/Shenzhen money-flow page: the section the user
 * opens is moved to the top, the order is kept in the preferences and observers are told.
 */
public class SectionTagManager extends Observable {
    private static SectionTagManager instance;

    private final String prefKey;
    private final List<String> tags = new ArrayList<>();

    public static synchronized SectionTagManager getInstance() {
        if (instance == null) {
            instance = new SectionTagManager("money_flow_hs_sections",
                    "tag_mf", "tag_deal", "tag_hsgt", "tag_bk", "tag_vote");
        }
        return instance;
    }

    protected SectionTagManager(String prefKey, String... defaultTags) {
        this.prefKey = prefKey;
        List<String> defaults = Arrays.asList(defaultTags);
        String saved = PreferenceUtil.getString(prefKey, "");
        for (String tag : saved.split(",")) {
            if (defaults.contains(tag) && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        for (String tag : defaults) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
    }

    public synchronized int getCount() {
        return tags.size();
    }

    public synchronized String getTag(int index) {
        return tags.get(index);
    }

    /** Moves the section at {@code index} to the top, saves the order and tells the observers. */
    public void moveToTop(int index) {
        synchronized (this) {
            if (index <= 0 || index >= tags.size()) {
                return;
            }
            tags.add(0, tags.remove(index));
            StringBuilder sb = new StringBuilder();
            for (String tag : tags) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(tag);
            }
            PreferenceUtil.putString(prefKey, sb.toString());
            setChanged();
        }
        notifyObservers();
    }
}
