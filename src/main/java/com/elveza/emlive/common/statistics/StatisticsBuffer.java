/*
 * Collects click and session statistics from several threads under this object's lock until they
 * are reported. Clicks on the same name merge into one entry. snapshot copies both collections, so
 * clear can empty the buffer afterwards without touching the report.
 */
package com.elveza.emlive.common.statistics;

import com.elveza.emlive.sdk.statistics.model.ButtonDataObject;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers button clicks (one entry per name, repeated clicks counted) and page sessions until
 * StatisticsManager reports them.
 */
class StatisticsBuffer {

    private final Map<String, ButtonDataObject> buttons = new LinkedHashMap<>();

    private final List<SessionDataObject> sessions = new ArrayList<>();

    /**
     * Only the first object for a name is kept; later ones for that name are dropped, and only its
     * click count goes up.
     */
    synchronized void add(String name, ButtonDataObject data) {
        ButtonDataObject known = buttons.get(name);
        if (known != null) {
            known.addClickCount();
        } else {
            buttons.put(name, data);
        }
    }

    synchronized void add(SessionDataObject data) {
        sessions.add(data);
    }

    /**
     * Counts distinct button names, not clicks, plus the sessions.
     */
    synchronized int size() {
        return buttons.size() + sessions.size();
    }

    synchronized StatisticsBody snapshot() {
        StatisticsBody body = new StatisticsBody();
        body.setButtonData(new ArrayList<>(buttons.values()));
        body.setSessionData(new ArrayList<>(sessions));
        return body;
    }

    synchronized void clear() {
        buttons.clear();
        sessions.clear();
    }
}
