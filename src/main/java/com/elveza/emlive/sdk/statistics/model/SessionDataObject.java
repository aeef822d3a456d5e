package com.elveza.emlive.sdk.statistics.model;

/**
 * A page visit: the page's statistics name, when it started and how long it stayed (seconds).
 * The start time in milliseconds is local and is reset before the visit is buffered.
 */
public class SessionDataObject extends DataObject {

    private String SessionOrder;
    private String SessionSTime;
    private String SessionStayTime;
    private transient long sessionStartTime;

    public String getSessionOrder() {
        return SessionOrder;
    }

    public void setSessionOrder(String sessionOrder) {
        SessionOrder = sessionOrder;
    }

    public void setSessionSTime(String sessionSTime) {
        SessionSTime = sessionSTime;
    }

    public void setSessionStayTime(String sessionStayTime) {
        SessionStayTime = sessionStayTime;
    }

    public long getSessionSartTime() {
        return sessionStartTime;
    }

    public void setSessionSartTime(long sessionSartTime) {
        sessionStartTime = sessionSartTime;
    }
}
