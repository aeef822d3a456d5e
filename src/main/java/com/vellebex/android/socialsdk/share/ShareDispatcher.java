/*
 * Builds and sends a share request from a SocialShareScene, choosing the message kind from which
 * of the scene's fields are filled. shareToWechat is the one path that reaches a platform; the
 * other share methods only post a failure, and the result hooks only log. Failures go out on the
 * default EventBus as a ShareBusEvent carrying the scene's type as platform.
 */
package com.vellebex.android.socialsdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vellebex.android.socialsdk.WXApiHolder;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends shares to the platforms. WeChat goes through the WeChat SDK (scene type 5 to the
 * timeline, else to a chat); the QQ and Weibo SDKs are not part of this build, so shares to them
 * fail at once. Every failure is posted as a {@link ShareBusEvent}.
 */
public class ShareDispatcher {
    private static final String TAG = "ShareDispatcher";
    public static final int TYPE_WECHAT_TIMELINE = 5;

    public static void shareToWechat(Context context, SocialShareScene scene) {
        IWXAPI api = WXApiHolder.getApi();
        // Without the WeChat app nothing can be sent, so failure is posted at once and no request
        // is built.
        if (!api.isWXAppInstalled()) {
            fail(scene);
            return;
        }
        WXMediaMessage message;
        // Picture first: a bitmap wins when the scene is marked as a picture share or has no url;
        // for example, a bitmap plus a url with shareImg false skips to the link branch.
        if (scene.getShareBitmap() != null && (scene.isShareImg() || TextUtils.isEmpty(scene.getUrl()))) {
            message = new WXMediaMessage(new WXImageObject(scene.getShareBitmap()));
        } else if (!TextUtils.isEmpty(scene.getImagePath()) && TextUtils.isEmpty(scene.getUrl())) {
            WXImageObject image = new WXImageObject();
            image.setImagePath(scene.getImagePath());
            message = new WXMediaMessage(image);
        } else if (!TextUtils.isEmpty(scene.getUrl())) {
            // A link share; the bitmap, if any, becomes its thumbnail.
            message = new WXMediaMessage(new WXWebpageObject(scene.getUrl()));
            if (scene.getShareBitmap() != null) {
                message.setThumbImage(scene.getShareBitmap());
            }
        } else {
            // Last resort: the description alone is sent as text.
            message = new WXMediaMessage(new WXTextObject(scene.getDesc()));
        }
        boolean timeline = scene.getType() == TYPE_WECHAT_TIMELINE;
        // The merged title applies only to the timeline; a chat always gets the plain title.
        message.title = timeline && scene.isMergeTitleDesc() ? scene.getTitle() + " " + scene.getDesc() : scene.getTitle();
        message.description = scene.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the send time in milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A false return means the request was not handed to WeChat, so failure is posted; success
        // is not posted here.
        if (!api.sendReq(req)) {
            fail(scene);
        }
    }

    public static void shareToQq(Context context, SocialShareScene scene) {
        fail(scene);
    }

    public static void shareToQzone(Activity activity, String appId, SocialShareScene scene) {
        fail(scene);
    }

    public static void shareToWeibo(Activity activity, String appKey, String redirectUrl, SocialShareScene scene,
                                    boolean hasVoice) {
        fail(scene);
    }

    /**
     * Results of the QQ and Weibo share screens; none come, as those SDKs are not in this build.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "share result without a platform SDK, request " + requestCode);
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        Logger.debug(TAG, "weibo response without the Weibo SDK");
    }

    private static void fail(SocialShareScene scene) {
        Logger.info(TAG, "share failed, type " + scene.getType());
        // The two-argument constructor leaves the event's id at 0.
        EventBus.getDefault().post(new ShareBusEvent(ShareBusEvent.TYPE_FAILED, scene.getType()));
    }
}
