package com.elveza.android.logevent;

import android.content.Context;

import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.logevent.session.SessionCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records timed action flows (an event with steps, from begin to end) and reports event beans to
 * the {@link LogEventManager}. A flow is kept by its event name; its steps are timed from their
 * start to their end with the result; ending the flow sends it with its total time.
 */
public final class LogEventReporter {

    /** Gives the device id that every record carries. */
    public interface DeviceIdSupplier {
        String getDeviceId();
    }

    /** A running action flow. */
    private static final class Flow {
        final String event;
        final long start = System.currentTimeMillis();
        final Map<String, Map<String, Object>> steps = new LinkedHashMap<String, Map<String, Object>>();
        final List<String> marks = new ArrayList<String>();
        String session;
        String uid = "";
        int maxRecords = Integer.MAX_VALUE;
        int records;

        Flow(String event) {
            this.event = event;
        }

        Map<String, Object> toRecord() {
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("event", event);
            if (session != null) {
                record.put("session", session);
            }
            record.put("uid", uid);
            record.put("duration", System.currentTimeMillis() - start);
            record.put("steps", steps);
            record.put("marks", marks);
            return record;
        }
    }

    private static final ConcurrentHashMap<String, Flow> flows = new ConcurrentHashMap<String, Flow>();

    private LogEventReporter() {
    }

    public static void init(Context context, boolean testMode, String channel, String versionName,
                            int versionCode, DeviceIdSupplier deviceIdSupplier) {
        Map<String, Object> app = new LinkedHashMap<String, Object>();
        app.put("package", context.getPackageName());
        app.put("channel", channel);
        app.put("versionName", versionName);
        app.put("versionCode", versionCode);
        app.put("testMode", testMode);
        LogEventManager.getInstance().setAppInfo(app, deviceIdSupplier);
    }

    private static Flow flow(String event) {
        Flow flow = flows.get(event);
        if (flow == null) {
            Flow created = new Flow(event);
            flow = flows.putIfAbsent(event, created);
            if (flow == null) {
                flow = created;
            }
        }
        return flow;
    }

    /** Starts the flow of the event anew. */
    public static void begin(String event) {
        flows.put(event, new Flow(event));
    }


    /** Starts timing a step of the flow. */
    public static void beginStep(String event, String step) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("start", System.currentTimeMillis());
        flow(event).steps.put(step, record);
    }


    /** Ends a step with its result; a step that was not begun gets no time. */
    public static void endStep(String event, String step, boolean success) {
        Map<String, Object> record = flow(event).steps.get(step);
        if (record == null) {
            record = new LinkedHashMap<String, Object>();
            flow(event).steps.put(step, record);
        }
        Object start = record.get("start");
        if (start instanceof Long) {
            record.put("duration", System.currentTimeMillis() - (Long) start);
        }
        record.put("success", success);
    }

    /** Ends the flow of the event for the user and sends it; nothing happens without a flow. */
    public static void end(String event, String uid) {
        Flow flow = flows.remove(event);
        if (flow != null) {
            flow.uid = uid == null ? "" : uid;
            LogEventManager.getInstance().add(LogEventManager.KIND_ACTION, flow.toRecord());
        }
    }


    /** Notes that an action happened in the flow. */
    public static void markEvent(String event, String action) {
        flow(event).marks.add(action);
    }

    public static void setUid(String event, String uid) {
        flow(event).uid = uid == null ? "" : uid;
    }

    /**
     * Starts a session flow for the event that sends at most maxRecords records, and tells the
     * callback; the session is a guest one until a user id is set.
     */
    public static void startSession(String session, String event, int version, int maxRecords,
                                    SessionCallback callback) {
        Flow flow = flow(event);
        flow.session = session;
        flow.maxRecords = maxRecords;
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("session", session);
        record.put("event", event);
        record.put("version", version);
        LogEventManager.getInstance().add(LogEventManager.KIND_SESSION, record);
        if (callback != null) {
            callback.onResult(flow.uid.isEmpty());
        }
    }

    /** Sends the state of the flow with an action and its result, within the session's limit. */
    public static void logEvent(String event, String action, boolean success) {
        Flow flow = flow(event);
        if (flow.records >= flow.maxRecords) {
            return;
        }
        flow.records++;
        Map<String, Object> record = flow.toRecord();
        record.put("action", action);
        record.put("success", success);
        LogEventManager.getInstance().add(LogEventManager.KIND_ACTION, record);
    }

    /** Sends an event bean; exceptions go to the exception address. */
    public static void report(Object eventInfo) {
        if (eventInfo == null) {
            return;
        }
        LogEventManager.getInstance().add(eventInfo instanceof EmAppExceptionEventInfo
                ? LogEventManager.KIND_EXCEPTION : LogEventManager.KIND_EVENT, eventInfo);
    }

    /** Sends a plain event of the user. */
    public static void report(String event, String uid) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("event", event);
        record.put("uid", uid);
        LogEventManager.getInstance().add(LogEventManager.KIND_EVENT, record);
    }
}
