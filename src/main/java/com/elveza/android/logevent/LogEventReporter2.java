package com.elveza.android.logevent;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.util.AppContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session side of the event log: the user and session info that later records carry, and the
 * record of an app start (the first one of an installation is sent as the first visit).
 */
public final class LogEventReporter2 {

    private static final String PREFS = "log_event";
    private static final String KEY_VISITED = "visited";

    private LogEventReporter2() {
    }

    public static void updateSessionInfo(String uid, AppLogSessionInfo sessionInfo) {
        LogEventManager.getInstance().updateSession(uid, sessionInfo);
    }

    /** Records an app start from the channel. */
    public static void report(String channel) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("channel", channel);
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean(KEY_VISITED, false);
        if (first) {
            prefs.edit().putBoolean(KEY_VISITED, true).apply();
        }
        LogEventManager.getInstance().add(first ? LogEventManager.KIND_FIRST_VISIT : LogEventManager.KIND_SESSION,
                record);
    }
}
