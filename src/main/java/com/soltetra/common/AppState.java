package com.soltetra.common;

import android.app.Activity;

import com.soltetra.util.DebugLog;
import com.soltetra.util.SessionHelper;

/**
 * The state of the video call: the screen in front, the agent calling and whether the call
 * session has started.
 */
public class AppState {

    public static Activity currentActivity;

    private static final AppState INSTANCE = new AppState();

    private int peerUserId = -1;
    private int callFlags;
    private int callParam;
    private String callUserStr;
    private boolean sessionStarted;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** An agent asks to call. */
    public void startCall(int userId, int flags, int param, String userStr) {
        peerUserId = userId;
        callFlags = flags;
        callParam = param;
        callUserStr = userStr;
        sessionStarted = false;
    }

    /** The other side answered a call; a non-zero error code ends it. */
    public void onCallReply(int userId, int errorCode, int flags, int param, String userStr) {
        DebugLog.log("call reply from " + userId + ", error " + errorCode);
        if (errorCode != 0) {
            peerUserId = -1;
        }
    }

    public void onSessionStart(int userId, int flags, int param, String userStr, SessionHelper helper) {
        peerUserId = userId;
        sessionStarted = true;
        DebugLog.log("call session started with " + userId + " in queue " + helper.getSessionId());
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    public void release() {
        peerUserId = -1;
        sessionStarted = false;
        currentActivity = null;
    }
}
