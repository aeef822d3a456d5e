/*
 * Holds one HomeDynamicResp.Item for an announcement, tied to a security by code, name and market.
 * Only formatUpdateTime has a setter; every other field arrives through reflection, such as a JSON
 * mapper, and otherwise stays null or 0.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 公告数据
 */

public class DynamicNotice extends HomeDynamicResp.Item {
    /**
     * Public constant; this class never reads it.
     */
    public static final int TYPE_CODE = 1401;
    private String securityCode;
    private String securityName;
    private int market;
    private String portrait;
    private String title;
    private long updateTime;
    private String infoCode;
    private String tagType;
    private int commentCount;
    private int likeCount;
    /**
     * Display text supplied by callers; this class does not derive it from updateTime.
     */
    private String formatUpdateTime;
    /**
     * Returned unchanged and null unless it was filled in.
     */
    private String attachmentUrl;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public int getMarket() {
        return market;
    }

    public String getSecurityName() {
        return securityName;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getTagType() {
        return tagType;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getFormatUpdateTime() {
        return formatUpdateTime;
    }

    public void setFormatUpdateTime(String formatUpdateTime) {
        this.formatUpdateTime = formatUpdateTime;
    }

}
