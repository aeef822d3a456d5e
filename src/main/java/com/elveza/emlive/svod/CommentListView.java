package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.CommentInfo;

import java.util.List;

/**
 * A post's comment list, as CommentPresenter fills it page by page.
 */
public interface CommentListView {

    /** @param forward true for a page loaded after the current one */
    void onGetCommentListSucceed(List<CommentInfo> data, String errMsg, int totalCnt, boolean forward);

    void onGetCommentListFailed(String errMsg);

    void onGetCommentNetworkErr();
}
