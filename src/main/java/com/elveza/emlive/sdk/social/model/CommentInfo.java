/*
 * Holds one comment on a social entry. Comment lists from the server arrive as pages of these
 * (CommentListResponse), while the constructor builds one locally once a new comment has been
 * accepted. The local path copies what was sent, stamps the current time and takes the author
 * fields from the logged-in user. Only the reply nickname and the like state can change after the
 * object exists.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elribex.android.util.haitunutil.TimeUtil;

/**
 * A comment on a social entry: author, text, time, likes and, for a reply, the user replied to.
 */
public class CommentInfo {

    private String id;
    private String uid;
    private String nickname;
    private String avatarUrl;
    private int identify;
    private String text;
    private String displayTime;
    private String fatherUid;
    private String fatherUserNickname;
    /**
     * The like flag and count have setters so a shown comment can be updated in place without
     * reloading the list.
     */
    private boolean isLike;
    private int likeCnt;

    /**
     * The comment the current user has just sent, built from what was sent and the id it got.
     */
    public CommentInfo(CommentParams params) {
        // The server's int id is kept as text so local and listed comments share one type; an id
        // of 57 becomes "57", and one never set through setCommentId becomes "0".
        id = String.valueOf(params.commentId);
        text = params.text;
        fatherUid = params.fatherUid;
        fatherUserNickname = params.fatherUserNickname;
        // The time comes from the local clock at construction, since the add-comment answer
        // carries only the id.
        displayTime = TimeUtil.getCurrentTime();
        User user = UserManager.getUser2();
        // With no logged-in user, uid, nickname and avatarUrl stay null and identify stays 0.
        if (user != null) {
            uid = user.getId();
            nickname = user.getNickname();
            avatarUrl = user.getAvatarUrl();
            identify = user.getIdentify();
        }
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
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

    public String getText() {
        return text;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getFatherUid() {
        return fatherUid;
    }

    public String getFatherUserNickname() {
        return fatherUserNickname;
    }

    public void setFatherUserNickname(String fatherUserNickname) {
        this.fatherUserNickname = fatherUserNickname;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }
}
