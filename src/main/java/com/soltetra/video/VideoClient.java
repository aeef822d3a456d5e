package com.soltetra.video;

import android.app.Activity;

/**
 * The page's handle on its two-way video session: active while the session is logged in.
 */
public class VideoClient {

    private final SessionHelper session;

    public VideoClient(Activity activity) {
        this.session = SessionHelper.getInstance(activity);
    }

    public boolean isActive() {
        return session.isLoggedIn();
    }

    public void release() {
        session.release();
    }
}
