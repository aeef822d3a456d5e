package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;

import java.io.Serializable;

/**
 * The anchor (publisher) of a channel: id, name, avatar, badge, level, tickets and whether the
 * current user follows them.
 */
public class Anchor implements Serializable {

    private String id;
    private String emid;
    private String nickname;
    private String avatarUrl;
    private int identify;
    private int level;
    private long ticket;
    private boolean isFollow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmid(String emid) {
        this.emid = emid;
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

    public int getLevel() {
        return level;
    }

    public long getTicket() {
        return ticket;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * The head of the anchor's user card.
     */
    public UserHeadInfo getUser() {
        return new UserHeadInfo(avatarUrl, identify, level, nickname);
    }

    /**
     * Takes the name, avatar, badge and level of freshly loaded user info.
     */
    public void updateFromUser(User user) {
        if (user == null) {
            return;
        }
        nickname = user.getNickname();
        avatarUrl = user.getAvatarUrl();
        identify = user.getIdentify();
        level = user.getLevel();
    }
}
