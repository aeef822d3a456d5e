package com.soltetra.util;

import android.app.Activity;

/**
 * The queue screen's view of the current video session ({@link com.soltetra.video.SessionHelper}):
 * its queue id and the name of the agent who calls.
 */
public class SessionHelper {

    private final com.soltetra.video.SessionHelper session;

    private SessionHelper(com.soltetra.video.SessionHelper session) {
        this.session = session;
    }

    public static SessionHelper create(Activity activity) {
        return new SessionHelper(com.soltetra.video.SessionHelper.getInstance(activity));
    }

    public int getSessionId() {
        return session.getQueueId();
    }

    public void setPeerName(String name) {
        session.setPeerName(name);
    }

    public String getPeerName() {
        return session.getPeerName();
    }
}
