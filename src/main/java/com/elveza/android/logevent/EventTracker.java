package com.elveza.android.logevent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records the events that H5 and hybrid pages send: the page id, the kind of operation, the action
 * and its parameters.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String pageId, int operateType, String action, Object[] params) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("page", pageId);
        record.put("operateType", operateType);
        record.put("event", action);
        record.put("values", params == null ? null : Arrays.asList(params));
        LogEventManager.getInstance().add(LogEventManager.KIND_CLICK, record);
    }
}
