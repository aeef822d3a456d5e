package com.vellebex.android.socialsdk.model;

/**
 * The social profile in a sign-in answer: getUid() the user's id at the platform, getNickname() the nickname.
 */
public class SocialProfile {
    private final String uid;
    private final String nickname;

    public SocialProfile(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
}
