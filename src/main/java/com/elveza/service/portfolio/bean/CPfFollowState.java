package com.elveza.service.portfolio.bean;

/**
 * Whether the user follows a contest portfolio.
 */
public class CPfFollowState {
    private String zjzh;
    private boolean follow;

    public String getZjzh() {
        return zjzh;
    }

    public boolean isFollow() {
        return follow;
    }
}
