package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records ad exposures and clicks.
 */
public final class AdLogHelper {

    private AdLogHelper() {
    }

    /** An exposure of an ad. */
    public static void log(EmAppLogEventInfo event) {
        add("exposure", event);
    }

    /** A click on an ad. */
    public static void report(EmAppLogEventInfo event) {
        add("click", event);
    }

    /** An event of a page, at a position, with its parameters. */
    public static void log(String page, int position, String event, Object[] values) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("page", page);
        record.put("position", position);
        record.put("event", event);
        record.put("values", values == null ? null : Arrays.asList(values));
        LogEventManager.getInstance().add(LogEventManager.KIND_EVENT, record);
    }

    /** A click on an ad of a channel. */
    public static void record(String channel, String event) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("channel", channel);
        record.put("event", event);
        LogEventManager.getInstance().add(LogEventManager.KIND_EVENT, record);
    }

    private static void add(String type, EmAppLogEventInfo event) {
        if (event == null) {
            return;
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("type", type);
        record.put("ad", event);
        LogEventManager.getInstance().add(LogEventManager.KIND_EVENT, record);
    }
}
