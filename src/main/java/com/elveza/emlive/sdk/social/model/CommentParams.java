package com.elveza.emlive.sdk.social.model;

/**
 * What a new comment sends: the social entry, its text and, for a reply, the user replied to. The
 * id the server gives the comment is set once it is accepted.
 */
public class CommentParams {

    int commentId;
    String socialId;
    String text;
    String fatherUid;
    String fatherUserNickname;

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFatherUid(String fatherUid) {
        this.fatherUid = fatherUid;
    }

    public void setFatherUserNickname(String fatherUserNickname) {
        this.fatherUserNickname = fatherUserNickname;
    }
}
