package com.sdk.base.api;

/**
 * Stand-in for the one-key login SDK's CallBack: the result of a pre-login request.
 */
public interface CallBack {

    void onSuccess(int code, String msg, int status, Object response, String seq);

    void onFailed(int code, int status, String msg);
}
