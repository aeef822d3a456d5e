/*
 * Holds one chat line made only through the static factories, which set the type first and then
 * only the fields that type uses.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * One line of a live chat: a system notice, or a user's message with the sender's name, level,
 * id and avatar.
 */
public class ChatMessageItem {

    /**
     * getType() returns one of these two values; a system item leaves nickName, uid, avatarUrl and
     * badgeUrl null, level 0 and anchor false, so these fields are only meaningful when the type
     * is TYPE_USER.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_USER = 1;

    private int type;
    private String nickName;
    private int level;
    private String uid;
    private String avatarUrl;
    private String content;
    private boolean anchor;
    private String badgeUrl;

    public static ChatMessageItem createSystemMessage(String content) {
        ChatMessageItem item = new ChatMessageItem();
        item.type = TYPE_SYSTEM;
        item.content = content;
        return item;
    }

    public static ChatMessageItem createUserMessage(String nickName, int level, String uid, String content) {
        // The short form passes a null avatar and badge and anchor false, so the item is never
        // marked as one of the anchor's own messages.
        return createUserMessage(nickName, level, uid, null, content, false, null);
    }

    /**
     * A user's message; anchor marks the anchor's own messages and badgeUrl is an optional badge.
     */
    public static ChatMessageItem createUserMessage(String nickName, int level, String uid, String avatarUrl,
            String content, boolean anchor, String badgeUrl) {
        ChatMessageItem item = new ChatMessageItem();
        item.type = TYPE_USER;
        item.nickName = nickName;
        item.level = level;
        item.uid = uid;
        item.avatarUrl = avatarUrl;
        item.content = content;
        item.anchor = anchor;
        item.badgeUrl = badgeUrl;
        return item;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public int getLevel() {
        return level;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }
}
