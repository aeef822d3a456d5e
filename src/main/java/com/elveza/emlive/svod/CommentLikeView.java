package com.elveza.emlive.svod;

/**
 * Told how liking a comment went.
 */
public interface CommentLikeView {

    void onCommentLikeSucceed(String errMsg);

    void onCommentLikeFailed(String errMsg);
}
