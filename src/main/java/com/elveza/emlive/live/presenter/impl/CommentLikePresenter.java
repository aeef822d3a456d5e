package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.svod.CommentLikeView;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Likes comments of a post for a CommentLikeView. The live SDK's social service offers no
 * comment-like request, so every like ends on the view's failure path (the list keeps the like it
 * showed at once).
 */
public class CommentLikePresenter {

    private static final String TAG = "CommentLikePresenter";

    private CommentLikeView view;

    public CommentLikePresenter(CommentLikeView view) {
        this.view = view;
    }

    public void likeComment(CommentInfo comment) {
        LogUtil.d(TAG, "no comment like request for " + comment.getId());
        if (view != null) {
            view.onCommentLikeFailed(null);
        }
    }

    public void release() {
        view = null;
    }
}
