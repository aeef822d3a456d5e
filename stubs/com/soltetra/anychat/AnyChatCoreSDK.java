/*
 * Outside code: a stand-in for the AnyChat video SDK (com.soltetra.anychat), which no registry
 * serves, written from its callers in this project.
 */
package com.soltetra.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AnyChat core SDK. There is no video server or media engine in this build: a
 * connect attempt is answered on the main thread with a failed connection, object values read
 * as 0 and controls fail.
 */
public class AnyChatCoreSDK {

    private static final String TAG = "AnyChatCoreSDK";
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static AnyChatCoreSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatObjectEvent objectEvent;
    private AnyChatVideoCallEvent videoCallEvent;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static synchronized boolean hasInit() {
        return instance != null;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        this.baseEvent = event;
    }

    public void SetObjectEvent(AnyChatObjectEvent event) {
        this.objectEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
        this.videoCallEvent = event;
    }

    /** Connects to the server; answered with OnAnyChatConnectMessage(false). */
    public int Connect(String address, int port) {
        Log.w(TAG, "no video server in this build, cannot connect to " + address + ":" + port);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(false);
                }
            }
        });
        return 0;
    }

    public int Login(String user, String password) {
        return ERROR_NOT_AVAILABLE;
    }

    public String GetUserName(int userId) {
        return "";
    }

    public static int ObjectGetIntValue(int objectType, int objectId, int infoName) {
        return 0;
    }

    public static int ObjectControl(int objectType, int objectId, int ctrlCode, int param1, int param2,
                                    int param3, int param4, String strParam) {
        return ERROR_NOT_AVAILABLE;
    }

    public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        return ERROR_NOT_AVAILABLE;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public void Release() {
        synchronized (AnyChatCoreSDK.class) {
            baseEvent = null;
            objectEvent = null;
            videoCallEvent = null;
            handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }
}
