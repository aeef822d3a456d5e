package com.elveza.android.logevent.bean;

/**
 * The session part that every logged event carries: the user; subclasses add the app's own
 * settings as fields, which are sent with it.
 */
public abstract class AppLogSessionInfo {

    private final EMLogeventUserInfo userInfo;
    private final long time = System.currentTimeMillis();

    protected AppLogSessionInfo(EMLogeventUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public EMLogeventUserInfo getUserInfo() {
        return userInfo;
    }
}
