/*
 * A single instance per process drives the SDK through a fixed order: prepare registers it as the
 * SDK's event listener, login stores the account and connects, the connect event logs in, and the
 * login event opens the queue screen from the attached activity. The caller's handler is told when
 * the attempt ends, and release logs out, frees the SDK and drops the activity and handler.
 * loggedIn follows the login result and is cleared when the link closes or the session is
 * released.
 */
package com.soltetra.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.soltetra.activity.QueueActivity;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.util.DebugLog;

/**
 * One two-way video session of account opening: connects to the video server, logs in, and once
 * logged in opens the queue screen. The handler hears 101 when the start attempt is over, whether
 * it succeeded or not.
 */
public class SessionHelper implements AnyChatBaseEvent {

    public static final int MSG_START_FINISHED = 101;

    private static SessionHelper instance;

    private final Context context;
    private Activity activity;
    private AnyChatCoreSDK anyChat;
    private Handler handler;
    private String userId;
    private int areaId;
    private String appointment;
    private String photoUrl;
    private String hashcode;
    private String userName;
    private String password;
    /**
     * Stays -1 until login supplies a queue id.
     */
    private int queueId = -1;
    private String peerName;
    private boolean loggedIn;

    private SessionHelper(Context context) {
        // Keeps only the application context, so the shared instance does not hold on to the
        // calling screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHelper(context);
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public int getQueueId() {
        return queueId;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Gets the SDK ready and listens to its events. */
    public void prepare() {
        anyChat = AnyChatCoreSDK.getInstance(context);
        anyChat.SetBaseEvent(this);
    }

    /** Connects to server:port and logs in as name; the queue screen opens once logged in. */
    public void login(String server, int port, String name, String pass, Handler handler, int queueId) {
        // After release anyChat is null, so a new login prepares the SDK and registers the
        // listener again.
        if (anyChat == null) {
            prepare();
        }
        this.handler = handler;
        this.userName = name;
        this.password = pass;
        this.queueId = queueId;
        // Cleared before connecting, so isLoggedIn is false for the whole attempt until the login
        // event reports success.
        loggedIn = false;
        anyChat.Connect(server, port);
    }

    private void finishStart() {
        // No handler is set before the first login or after release, and then the end of an
        // attempt goes unreported.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_START_FINISHED);
        }
    }

    /** Leaves the server and frees the SDK. */
    public void release() {
        if (anyChat != null) {
            anyChat.Logout();
            anyChat.Release();
            anyChat = null;
        }
        loggedIn = false;
        activity = null;
        handler = null;
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        DebugLog.log("connect: " + bSuccess);
        // Login is sent only when the connect succeeded; a failed connect, a released SDK or a
        // non-zero return from Login ends the attempt here, otherwise the login event ends it.
        if (!bSuccess || anyChat == null || anyChat.Login(userName, password) != 0) {
            finishStart();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        DebugLog.log("login: " + dwUserId + " error " + dwErrorCode);
        loggedIn = dwErrorCode == 0;
        // Error code 0 means logged in; the queue screen opens with request code 1 only if an
        // activity is attached, yet the handler is told in both cases.
        if (loggedIn && activity != null) {
            Intent intent = new Intent(activity, QueueActivity.class);
            intent.putExtra("appointment", appointment);
            activity.startActivityForResult(intent, 1);
        }
        finishStart();
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        DebugLog.log("enter room " + dwRoomId + " error " + dwErrorCode);
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        DebugLog.log("room " + dwRoomId + " users " + dwUserNum);
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        DebugLog.log("user " + dwUserId + (bEnter ? " entered" : " left"));
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        DebugLog.log("link closed: " + dwErrorCode);
        // A closed link makes VideoClient report the session as inactive.
        loggedIn = false;
    }
}
