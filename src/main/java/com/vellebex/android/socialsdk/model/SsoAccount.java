/*
 * Holds one authorised social account as a platform code plus uid, nickname and picture url;
 * SsoAccountManager keeps the last one in memory and stores it as JSON.
 */
package com.vellebex.android.socialsdk.model;

/**
 * The social account that a platform authorised: its id, name and picture.
 */
public class SsoAccount {
    private int platform;
    /**
     * The empty defaults are overwritten by the constructor, which stores whatever it is given,
     * null included.
     */
    private String uid = "";
    private String nickname = "";
    private String imageUrl = "";

    public SsoAccount(int platform, String uid, String nickname, String imageUrl) {
        this.platform = platform;
        this.uid = uid;
        this.nickname = nickname;
        this.imageUrl = imageUrl;
    }

    public int getPlatform() { return platform; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getImageUrl() { return imageUrl; }
}
