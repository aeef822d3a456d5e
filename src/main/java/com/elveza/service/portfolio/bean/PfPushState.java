package com.elveza.service.portfolio.bean;

/**
 * Whether the user gets pushes of a followed portfolio, with its name and creation time.
 */
public class PfPushState {
    private String pfName;
    private String createTime;
    private boolean on;

    public String getPfName() {
        return pfName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isOn() {
        return on;
    }
}
