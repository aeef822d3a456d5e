package com.elveza.service.guba.bean;

/**
 * When, why and with what outcome something was reported.
 */
public class FbInfo {
    private String fbCreateTime;
    private int fbType;
    private int fbState;

    public String getFbCreateTime() {
        return fbCreateTime;
    }

    public int getFbType() {
        return fbType;
    }

    public int getFbState() {
        return fbState;
    }
}
