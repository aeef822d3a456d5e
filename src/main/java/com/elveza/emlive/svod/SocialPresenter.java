package com.elveza.emlive.svod;

import com.elveza.emlive.home.view.LikeCallback;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Likes and unlikes posts of a social list. The live SDK's social service offers no like request,
 * so a like is never confirmed: the list keeps its state and the user sees the network notice.
 */
public class SocialPresenter {

    private static final String TAG = "SocialPresenter";

    private LikeCallback view;

    public SocialPresenter(LikeCallback view) {
        this.view = view;
    }

    public void like(String socialId, int position, int likeCount, int type) {
        LogUtil.d(TAG, "no like request for " + socialId + " at " + position + " (" + likeCount + ", " + type + ")");
        if (view != null) {
            ToastUtil.showNetworkError();
        }
    }

    public void cancelLike(String socialId, int likeCount, int type) {
        LogUtil.d(TAG, "no unlike request for " + socialId + " (" + likeCount + ", " + type + ")");
        if (view != null) {
            ToastUtil.showNetworkError();
        }
    }

    public void release() {
        view = null;
    }
}
