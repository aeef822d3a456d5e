package com.elveza.emlive.sdk.account.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The signed-in live account: user id, the tokens sent with requests, name and avatar. A login
 * that needs a verify code or a first setup also answers with this object (apiContext, needInit).
 */
public class Account implements Serializable {

    private String uid;
    private String ctoken;
    private String utoken;
    private String displayName;
    private String avatarURL;
    private String apiContext;
    private boolean needInit;

    public String getUid() {
        return uid;
    }

    public String getCtoken() {
        return ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getApiContext() {
        return apiContext;
    }

    public boolean isNeedInit() {
        return needInit;
    }

    /**
     * Signed in means a user id and a user token.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(utoken);
    }
}
