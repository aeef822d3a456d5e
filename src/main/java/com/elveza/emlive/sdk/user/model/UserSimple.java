/*
 * A mutable list-row model of a user. It is either built empty and filled through setters, or
 * copied from a full User profile and then adjusted.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * A user as shown in lists: id, name, avatar, badge, introduction, whether the current user
 * follows them, and when they were last seen (recent anchors).
 */
public class UserSimple implements Serializable {

    private String id;
    private String nickname;
    private String avatarUrl;
    private int identify;
    private String introduce;
    private boolean follow;
    private long date;

    public UserSimple() {
    }

    /**
     * Copies the five fields the two models share; a null user throws NullPointerException at the
     * first getter. follow stays false and date stays 0 until they are set separately, because a
     * User profile carries neither in this model.
     */
    public UserSimple(User user) {
        id = user.getId();
        nickname = user.getNickname();
        avatarUrl = user.getAvatarUrl();
        identify = user.getIdentify();
        introduce = user.getIntroduce();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getIntroduce() {
        return introduce;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
