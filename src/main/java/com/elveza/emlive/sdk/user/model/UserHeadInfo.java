/*
 * An immutable holder of four display values for a user card: it is filled once by a constructor
 * and read back through getters, and nothing changes after construction.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * What a user card shows before the user's info is loaded: avatar, badge, level and name.
 */
public class UserHeadInfo implements Serializable {

    private final String avatarUrl;
    private final int identify;
    private final int level;
    private final String nickname;

    /**
     * Leaves level at 0 and nickname null, so a card built this way has only the avatar and badge
     * to show.
     */
    public UserHeadInfo(String avatarUrl, int identify) {
        this(avatarUrl, identify, 0, null);
    }

    public UserHeadInfo(String avatarUrl, int identify, int level, String nickname) {
        this.avatarUrl = avatarUrl;
        this.identify = identify;
        this.level = level;
        this.nickname = nickname;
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

    public String getNickname() {
        return nickname;
    }
}
