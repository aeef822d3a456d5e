package com.vellebex.android.socialsdk.model;

/**
 * A platform's sign-in answer: a() its kind (2: the id comes as h()), b() the authorisation code,
 * f() the social profile, h() the open id.
 */
public class b {
    private final int kind;
    private final String authCode;
    private final a_2 profile;
    private final String openId;

    public b(int kind, String authCode, a_2 profile, String openId) {
        this.kind = kind;
        this.authCode = authCode;
        this.profile = profile;
        this.openId = openId;
    }

    public int a() { return kind; }
    public String b() { return authCode; }
    public a_2 f() { return profile; }
    public String h() { return openId; }
}
