package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * A live user's profile: name, avatar, badge, level, personal details shown on meeting, and the
 * balances and real-name state (auth) of the current user (coins, shells).
 */
public class User implements Serializable {

    private String id;
    private String nickname;
    private String avatarUrl;
    private int identify;
    private int level;
    private String introduce;
    private String birthday;
    private String college;
    private String position;
    private double distance;
    private int coin;
    private int shellNum;
    private boolean auth;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCollege() {
        return college;
    }

    public String getPosition() {
        return position;
    }

    public double getDistance() {
        return distance;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getShellNum() {
        return shellNum;
    }

    public void setShellNum(int shellNum) {
        this.shellNum = shellNum;
    }

    /**
     * Whether the user passed the real-name check.
     */
    public boolean isAuth() {
        return auth;
    }
}
