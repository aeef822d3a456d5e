package com.elveza.emlive.svod;

import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Pages through a post's comments for a CommentListView; isRefresh tells whether the last answer
 * starts the list anew. The live SDK's social service offers no comment list request, so every
 * request ends on the view's network-error path.
 */
public class CommentPresenter {

    private static final String TAG = "CommentPresenter";

    private CommentListView view;
    private boolean refresh;

    public CommentPresenter(CommentListView view) {
        this.view = view;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void refreshComments(String socialId, int socialType, int pageSize) {
        refresh = true;
        request(socialId, socialType, pageSize);
    }

    public void loadMoreComments(String socialId, int socialType, int pageSize) {
        refresh = false;
        request(socialId, socialType, pageSize);
    }

    private void request(String socialId, int socialType, int pageSize) {
        LogUtil.d(TAG, "no comment list request for " + socialId + " type " + socialType + " size " + pageSize);
        if (view != null) {
            view.onGetCommentNetworkErr();
        }
    }

    public void release() {
        view = null;
    }
}
