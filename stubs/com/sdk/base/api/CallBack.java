/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
package com.sdk.base.api;

/**
 * Stand-in for the one-key login SDK's CallBack: the result of a pre-login request.
 */
public interface CallBack {

    void onSuccess(int code, String msg, int status, Object response, String seq);

    void onFailed(int code, int status, String msg);
}
