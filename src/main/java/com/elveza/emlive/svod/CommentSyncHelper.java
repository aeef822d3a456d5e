package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.SocialUpdateEvent;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elribex.android.util.haitunutil.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the social lists, through a SocialUpdateEvent on the EventBus, that a post's comments
 * changed in its detail page.
 */
public class CommentSyncHelper {

    private static final String TAG = "CommentSyncHelper";

    public static void onCommentAdded(CommentInfo comment, String socialId) {
        LogUtil.d(TAG, "comment " + comment.getId() + " added to " + socialId);
        EventBus.getDefault().post(new SocialUpdateEvent());
    }

    public static void onCommentRemoved(String commentId, String socialId) {
        LogUtil.d(TAG, "comment " + commentId + " removed from " + socialId);
        EventBus.getDefault().post(new SocialUpdateEvent());
    }
}
