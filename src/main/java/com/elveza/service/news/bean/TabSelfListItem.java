/*
 * One entry of the self-selected stocks news list, filled from the items array inside
 * TabSelfListResp's data. Every field is a flat value copied from the body.
 */
package com.elveza.service.news.bean;

/**
 * One news item of the self-selected stocks tab.
 */
public class TabSelfListItem {
    private String code;
    private String infoCode;
    /**
     * A primitive, so a missing infoType reads 0, while the missing string fields stay null.
     */
    private int infoType;
    private String securityCode;
    private String securityName;
    private String title;
    private String updateTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * securityName has a getter but no setter in this class.
     */
    public String getSecurityName() {
        return securityName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
