/*
 * Holds one reported item: post fields, reply fields, a user introduction and the report's own
 * FbInfo. Fields the reply did not send stay null, and postType reads 0.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.User;

/**
 * One report of a post, a reply or a user, with what was reported.
 */
public class Report {
    private String postId;
    private int postType;
    private String postTitle;
    /**
     * postContent, postIp, replyIp and userIntroduce have getters only, so they are read-only
     * after parsing.
     */
    private String postContent;
    private String postIp;
    /**
     * postUser and replyUser use the gubainfo User bean; only replyUser can be replaced through a
     * setter.
     */
    private User postUser;
    private String replyText;
    private String replyIp;
    private User replyUser;
    private String userIntroduce;
    /**
     * Has no setter and is null when the report came without it.
     */
    private FbInfo fbInfo;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostIp() {
        return postIp;
    }

    public User getPostUser() {
        return postUser;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyIp() {
        return replyIp;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public FbInfo getFbInfo() {
        return fbInfo;
    }
}
