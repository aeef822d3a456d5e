package com.elveza.emlive.sdk.account.model;

/**
 * Answer of a login: code 0 signed in, 21 wrong verify code, 34 verify code needed; data is the
 * account (or the context of the verify code).
 */
public class LoginResponse {

    private int code;
    private String msg;
    private Account data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Account getData() {
        return data;
    }
}
