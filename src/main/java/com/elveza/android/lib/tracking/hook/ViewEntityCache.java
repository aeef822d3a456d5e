package com.elveza.android.lib.tracking.hook;

import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.utils.CacheUtils;

import java.util.HashMap;

/**
 * The tracked views configured for each page, read from the cache and kept in memory after the
 * first read; keys are {@code DisplayUtils.buildKey(fragmentTag, path)}.
 */
public class ViewEntityCache {

    private static final ViewEntityCache instance = new ViewEntityCache();

    private final HashMap<String, HashMap<String, TrackViewEntity>> entities = new HashMap<>();

    public static ViewEntityCache getInstance() {
        return instance;
    }

    public synchronized HashMap<String, TrackViewEntity> getEntities(String pageTag) {
        HashMap<String, TrackViewEntity> map = entities.get(pageTag);
        if (map == null) {
            map = CacheUtils.loadViewTreeMap(pageTag);
            entities.put(pageTag, map);
        }
        return map;
    }

    public synchronized void clear() {
        entities.clear();
    }
}
