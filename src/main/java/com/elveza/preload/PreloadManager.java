package com.elveza.preload;

import android.util.Log;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Warms up at startup, off the main thread, what the first screens read: every registered config
 * item loads its stored value, so later reads on the main thread find it in memory.
 */
public final class PreloadManager {

    private static final String TAG = "PreloadManager";

    private PreloadManager() {
    }

    public static void preload() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                List<ConfigurableItem> items;
                synchronized (ConfigurableItem.sItemMap) {
                    items = new ArrayList<>(ConfigurableItem.sItemMap.values());
                }
                for (ConfigurableItem item : items) {
                    try {
                        item.get();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "preload failed: " + item.getName(), e);
                    }
                }
            }
        });
    }
}
