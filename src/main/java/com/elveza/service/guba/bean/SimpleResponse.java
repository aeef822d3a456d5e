package com.elveza.service.guba.bean;

/**
 * A forum response with one number as its result, such as a setting or a follow; rc 1 is success.
 */
public class SimpleResponse {
    public int rc;
    public String me;
    public int result;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getResult() {
        return result;
    }
}
