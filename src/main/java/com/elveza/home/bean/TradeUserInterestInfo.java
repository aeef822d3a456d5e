/*
 * Mutable model of the user's benefits entry on the trade page: a jump URL and tip text, each
 * paired with its own visibility flag, set and read through plain getters and setters.
 */
package com.elveza.home.bean;

/**
 * 用户权益信息
 */
public class TradeUserInterestInfo {
    private String interestUrl;//权益跳转地址
    /**
     * The two show flags are independent, so the entry can be visible while its tip is hidden, or
     * the reverse.
     */
    private boolean interestIsShow;//权益是否显示
    private String interestTips;//权益提示信息
    private boolean interestTipsIsShow;//权益提示信息 是否显示

    public String getInterestUrl() {
        return interestUrl;
    }

    public void setInterestUrl(String interestUrl) {
        this.interestUrl = interestUrl;
    }

    public boolean isInterestIsShow() {
        return interestIsShow;
    }

    public void setInterestIsShow(boolean interestIsShow) {
        this.interestIsShow = interestIsShow;
    }

    public String getInterestTips() {
        return interestTips;
    }

    public void setInterestTips(String interestTips) {
        this.interestTips = interestTips;
    }

    public boolean isInterestTipsIsShow() {
        return interestTipsIsShow;
    }

    public void setInterestTipsIsShow(boolean interestTipsIsShow) {
        this.interestTipsIsShow = interestTipsIsShow;
    }
}
