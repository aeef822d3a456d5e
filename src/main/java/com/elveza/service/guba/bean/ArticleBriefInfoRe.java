/*
 * Holds one post's id with three counts; once the object is filled, only the id can change,
 * because the counts have no setters.
 */
package com.elveza.service.guba.bean;

/**
 * The counts of one post.
 */
public class ArticleBriefInfoRe {
    private String postId;
    /**
     * A count that was never filled reads 0.
     */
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

    public int getPostCommentCount() {
        return postCommentCount;
    }

    public int getPostLikeCount() {
        return postLikeCount;
    }
}
