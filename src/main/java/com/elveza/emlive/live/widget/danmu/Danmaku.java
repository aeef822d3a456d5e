/*
 * Holds the data of one bullet comment: the sender's id, nickname, avatar, identity and level,
 * plus the text that DanmaView draws and passes back to its click listener.
 */
package com.elveza.emlive.live.widget.danmu;

/**
 * One bullet comment flying over the video: its text and its sender.
 */
public class Danmaku {

    private final String userId;
    private final String nickname;
    private final String avatar;
    private final int identity;
    private final int level;
    private final String content;

    /**
     * content may be null; DanmaView measures and draws a null content as empty text.
     */
    public Danmaku(String userId, String nickname, String avatar, int identity, int level, String content) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.identity = identity;
        this.level = level;
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIdentity() {
        return identity;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
