/*
 * Static relay that passes analytics events to a single LogEventListener set by setReporter. Until
 * a reporter is set, or after it is set to null, both track methods drop events silently.
 */
package com.elveza.emlive;

import java.util.Map;

public class Analytics {

    private static LogEventListener reporter;

    public static void setReporter(LogEventListener listener) {
        reporter = listener;
    }

    public static void trackEvent(String eventId) {
        if (reporter != null)
            reporter.logEvent(eventId);
    }

    public static void trackEventWithParams(String eventId, Map<String, String> params) {
        if (reporter != null)
            reporter.onEventWithParams(eventId, params);
    }
}
