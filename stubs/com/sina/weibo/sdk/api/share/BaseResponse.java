package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseResponse: the result code and message of a Weibo request.
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
}
