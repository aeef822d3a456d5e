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

    public void setFbCreateTime(String fbCreateTime) {
        this.fbCreateTime = fbCreateTime;
    }

    public int getFbType() {
        return fbType;
    }

    public void setFbType(int fbType) {
        this.fbType = fbType;
    }

    public int getFbState() {
        return fbState;
    }

    public void setFbState(int fbState) {
        this.fbState = fbState;
    }
}
