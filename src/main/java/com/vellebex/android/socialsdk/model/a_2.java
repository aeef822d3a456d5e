package com.vellebex.android.socialsdk.model;

/**
 * The social profile in a sign-in answer: a() the user's id at the platform, b() the nickname.
 */
public class a_2 {
    private final String uid;
    private final String nickname;

    public a_2(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public String a() { return uid; }
    public String b() { return nickname; }
}
