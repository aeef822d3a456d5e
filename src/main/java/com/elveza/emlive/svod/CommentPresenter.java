/*
 * Drives a comment list in pages: refreshComments asks from offset 0 and loadMoreComments from the
 * count already loaded, and each good answer moves that count forward. The mode is captured per
 * request, so a late answer is still handled as the kind of request that sent it. After release,
 * answers are dropped.
 */
package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.api.SocialApi;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentListResponse;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages through a post's comments for a CommentListView; isRefresh tells whether the last answer
 * starts the list anew.
 */
public class CommentPresenter {

    private static final String TAG = "CommentPresenter";

    private CommentListView view;
    private boolean refresh;
    /** How many comments the list holds, where the next page starts. */
    private int loaded;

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
        final boolean fresh = refresh;
        // The offset is 0 on refresh and the running count otherwise. Example: a refresh returning
        // 20 comments sets loaded to 20, so the next loadMoreComments asks from 20; if that page
        // returns 15, loaded becomes 35.
        SocialApi.getCommentList(socialId, socialType, fresh ? 0 : loaded, pageSize).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                CommentListResponse body = response.body();
                if (view == null) {
                    return;
                }
                // A null body, from an HTTP error status or an empty reply, counts as a network
                // error rather than a server refusal.
                if (body == null) {
                    view.onGetCommentNetworkErr();
                } else if (!body.success() || body.getData() == null) {
                    view.onGetCommentListFailed(body.getMessage());
                } else {
                    // A success with no comment list is treated as an empty page, so loaded stays
                    // unchanged on load-more and becomes 0 on refresh.
                    List<CommentInfo> comments = body.getData().getComments() != null
                            ? body.getData().getComments() : new ArrayList<CommentInfo>();
                    loaded = (fresh ? 0 : loaded) + comments.size();
                    view.onGetCommentListSucceed(comments, body.getMessage(), body.getData().getTotalCount(), !fresh);
                }
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                LogUtil.d(TAG, "comments failed: " + t);
                if (view != null) {
                    view.onGetCommentNetworkErr();
                }
            }
        });
    }

    public void release() {
        view = null;
    }
}
