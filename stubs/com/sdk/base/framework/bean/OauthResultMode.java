/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
package com.sdk.base.framework.bean;

/**
 * Stand-in for the one-key login SDK's OauthResultMode: the code, message and payload of an
 * authorisation result (code 0 is success).
 */
public class OauthResultMode {

    private final int code;
    private final String msg;
    private final Object object;

    public OauthResultMode(int code, String msg, Object object) {
        this.code = code;
        this.msg = msg;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "OauthResultMode{code=" + code + ", msg=" + msg + "}";
    }
}
