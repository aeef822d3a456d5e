package com.elveza.emlive;

import java.util.Map;

/**
 * Receives the analytics events that the live module tracks (see {@link Analytics}). The host app
 * implements the two logEvent methods; Analytics reports through onEvent and onEventWithParams.
 */
public interface LogEventListener {

    void logEvent(String eventId);

    void logEvent(String eventId, Map<String, String> values);


    default void onEventWithParams(String eventId, Map<String, String> values) {
        logEvent(eventId, values);
    }
}
