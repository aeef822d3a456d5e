package com.elveza.service.portfolio.bean;

/**
 * Whether the user follows a contest portfolio.
 */
public class CPfFollowState {
    private String zjzh;
    private String state;

    public String getZjzh() {
        return zjzh;
    }

    public String getState() {
        return state;
    }
}
