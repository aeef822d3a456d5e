/*
 * Plain holder for the account-opening promotion copy, filled through its setters or by field
 * mapping. toString lists every field for logging.
 */
package com.elveza.android.kaihu.entity;

/**
 * 开户推广文案：首页文字、完成页的两段文字和两个按钮文字，以及推广状态（0 为开启）。
 */
public class SpreadAd {
    /**
     * An int that is never set reads 0, so a record whose status was never filled counts as
     * promotion on.
     */
    private int status;
    private String homeText;
    private String completeText1;
    private String completeText2;
    private String completeBtn1;
    private String completeBtn2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHomeText() {
        return homeText;
    }

    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

    public String getCompleteText1() {
        return completeText1;
    }

    public void setCompleteText1(String completeText1) {
        this.completeText1 = completeText1;
    }

    public String getCompleteText2() {
        return completeText2;
    }

    public void setCompleteText2(String completeText2) {
        this.completeText2 = completeText2;
    }

    public String getCompleteBtn1() {
        return completeBtn1;
    }

    public void setCompleteBtn1(String completeBtn1) {
        this.completeBtn1 = completeBtn1;
    }

    public String getCompleteBtn2() {
        return completeBtn2;
    }

    public void setCompleteBtn2(String completeBtn2) {
        this.completeBtn2 = completeBtn2;
    }

    /**
     * Each text is printed inside single quotes, and a null text appears as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "SpreadAd{" +
                "status=" + status +
                ", homeText='" + homeText + '\'' +
                ", completeText1='" + completeText1 + '\'' +
                ", completeText2='" + completeText2 + '\'' +
                ", completeBtn1='" + completeBtn1 + '\'' +
                ", completeBtn2='" + completeBtn2 + '\'' +
                '}';
    }
}
