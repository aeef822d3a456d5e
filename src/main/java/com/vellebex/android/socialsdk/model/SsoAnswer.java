package com.vellebex.android.socialsdk.model;

/**
 * A platform's sign-in answer: getKind() its kind (2: the id comes as getOpenId()), getAuthCode() the
 * authorisation code, getProfile() the social profile, getOpenId() the open id.
 */
public class SsoAnswer {
    private final int kind;
    private final String authCode;
    private final SocialProfile profile;
    private final String openId;

    public SsoAnswer(int kind, String authCode, SocialProfile profile, String openId) {
        this.kind = kind;
        this.authCode = authCode;
        this.profile = profile;
        this.openId = openId;
    }

    public int getKind() { return kind; }
    public String getAuthCode() { return authCode; }
    public SocialProfile getProfile() { return profile; }
    public String getOpenId() { return openId; }
}
