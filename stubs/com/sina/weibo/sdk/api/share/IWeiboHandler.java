/*
 * Outside code: a stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves,
 * written from its callers in this project.
 */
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
