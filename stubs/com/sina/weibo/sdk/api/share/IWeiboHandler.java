package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's IWeiboHandler (the Weibo SDK is not served): the callback for the
 * answer Weibo sends back after a share.
 */
public interface IWeiboHandler {

    /**
     * Receives Weibo's answer to a share request.
     */
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
