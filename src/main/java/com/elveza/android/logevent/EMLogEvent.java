package com.elveza.android.logevent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.elveza.android.logevent.bean.AppLogEventInfo;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Click and view events of the app's pages. The source is what was touched or shown: a view, an
 * activity or context, a page name, or a ready {@link AppLogEventInfo}; the page of the record is
 * the activity the source belongs to. Values are the extra parameters of the event. Events without
 * a name are not recorded.
 */
public final class EMLogEvent {

    private EMLogEvent() {
    }

    private static String pageOf(Object source) {
        if (source instanceof String) {
            return (String) source;
        }
        Context context = source instanceof View ? ((View) source).getContext()
                : source instanceof Context ? (Context) source : null;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            return LogEventManager.getInstance().getPageName(context.getClass().getSimpleName(), null);
        }
        return null;
    }

    private static void record(String type, Object source, String event, Object content) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        if (source instanceof AppLogEventInfo) {
            AppLogEventInfo info = (AppLogEventInfo) source;
            if (event == null || event.isEmpty()) {
                event = info.getEventId();
            }
            record.put("info", info);
        } else {
            record.put("page", pageOf(source));
        }
        if (event == null || event.isEmpty()) {
            return;
        }
        record.put("type", type);
        record.put("event", event);
        if (content != null) {
            record.put("content", content);
        }
        LogEventManager.getInstance().add(LogEventManager.KIND_CLICK, record);
    }

    /** A click with its parameters. */
    public static void w(Object source, String event, String... values) {
        record("click", source, event, values == null || values.length == 0 ? null : Arrays.asList(values));
    }

    /** A click with its content. */
    public static void wC(Object source, String event, String content) {
        record("click", source, event, content);
    }

    /** A click on a stock, with its code. */
    public static void wT(Object source, String event, String code) {
        record("click", source, event, code);
    }

    /** A touch (not a tap) on the source. */
    public static void wUseTouch(Object source, String event) {
        record("touch", source, event, null);
    }

    public static void wTUseTouch(Object source, String event, String code) {
        record("touch", source, event, code);
    }

    public static void wEventContent(Object source, String event, String content) {
        record("click", source, event, content);
    }

    public static void wEventContent(Object source, String event, Map<String, Object> content) {
        record("click", source, event, content);
    }

    /** A click on a news or post item, with its id, at its position. */
    public static void wGuBaNews(Object source, String event, String infoCode, int position) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("infocode", infoCode);
        content.put("position", position);
        record("click", source, event, content);
    }

    public static void log(Object source, String event) {
        record("click", source, event, null);
    }

    public static void logClick(Object source, String event) {
        record("click", source, event, null);
    }

    public static void logClick(Object source, String event, String value) {
        record("click", source, event, value);
    }

    public static void logClickEvent(Object source, String event) {
        record("click", source, event, null);
    }

    public static void logEvent(Object source, String event) {
        record("event", source, event, null);
    }

    public static void logEventWithValue(Object source, String event, String value) {
        record("event", source, event, value);
    }

    public static void onEvent(Object source, String event) {
        record("event", source, event, null);
    }

    /** A view being shown. */
    public static void logViewEvent(Object source, String event) {
        record("view", source, event, null);
    }

    /** A click with two key-value pairs. */
    public static void logWithKeyValue(Object source, String event, String key1, String value1, String key2,
                                       String value2) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(key1, value1);
        content.put(key2, value2);
        record("click", source, event, content);
    }
}
