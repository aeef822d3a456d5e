/*
 * Outside code: a stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves,
 * written from its callers in this project.
 */
package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseResponse: the result code and message of a Weibo request.
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
}
