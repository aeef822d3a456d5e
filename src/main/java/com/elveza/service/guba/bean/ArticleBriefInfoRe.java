package com.elveza.service.guba.bean;

/**
 * The counts of one post.
 */
public class ArticleBriefInfoRe {
    private String postId;
    private int postForwardCount;
    private int postCommentCount;
    private int postLikeCount;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getPostForwardCount() {
        return postForwardCount;
    }

    public void setPostForwardCount(int postForwardCount) {
        this.postForwardCount = postForwardCount;
    }

    public int getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(int postCommentCount) {
        this.postCommentCount = postCommentCount;
    }

    public int getPostLikeCount() {
        return postLikeCount;
    }

    public void setPostLikeCount(int postLikeCount) {
        this.postLikeCount = postLikeCount;
    }
}
