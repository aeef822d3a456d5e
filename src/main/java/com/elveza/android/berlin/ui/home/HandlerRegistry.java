/*
 * Keeps one lazily created registry holding two maps keyed by the same ref id, one for handler
 * objects and one for their times, and removes an entry from both together.
 */
package com.elveza.android.berlin.ui.home;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {

    private static final String TAG = "d";

    //单例模式
    private static HandlerRegistry instance;

    public static HandlerRegistry getInstance() {
        if (instance == null) {
            instance = new HandlerRegistry();
        }
        return instance;
    }


    private Map<String, Object> handlers;
    private Map<String, Long> handlerTimes;

    private HandlerRegistry() {
        handlers = new HashMap<>();
        handlerTimes = new HashMap<>();
    }

    /**
     * An empty id, or one missing from handlers, is ignored, so a key that exists only in
     * handlerTimes is left in place.
     */
    public void removeHandler(String refId) {
        if (!TextUtils.isEmpty(refId) && handlers.containsKey(refId)) {
            Logger.info(TAG, "remove handler " + refId);
            handlers.remove(refId);
            handlerTimes.remove(refId);
        }
    }
}
