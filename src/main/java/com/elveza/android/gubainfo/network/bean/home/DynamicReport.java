/*
 * Holds one HomeDynamicResp.Item for a research report. portrait, source and formatUpdateTime can
 * be set through setters. The other fields have only getters, are filled, if at all, by reflection
 * such as a JSON mapper, and otherwise stay null or 0.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 研报数据
 */

public class DynamicReport extends HomeDynamicResp.Item {
    /**
     * Public constant; nothing in this class reads it.
     */
    public static final int TYPE_CODE = 2300;
    private String portrait;
    private int market;
    private int ratingFlag;
    private String[] imgUrlList;
    private String title;
    private String source;
    private String securityName;
    /**
     * Its getter is getsRatingName, with a lowercase s after get, so callers must use that exact
     * name.
     */
    private String sRatingName;
    private String infoCode;
    private String tagType;
    private int commentCount;
    private int likeCount;
    /**
     * Kept as a string, so it is returned exactly as received, with no numeric parsing here.
     */
    private String aimPrice;
    private String securityCode;
    /**
     * Set by callers; updateTime is not turned into this text here.
     */
    private String formatUpdateTime;
    private long updateTime;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getMarket() {
        return market;
    }

    public String[] getImgUrlList() {
        return imgUrlList;
    }

    public String getSecurityName() {
        return securityName;
    }

    public int getRatingFlag() {
        return ratingFlag;
    }

    public String getsRatingName() {
        return sRatingName;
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

    public String getAimPrice() {
        return aimPrice;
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

    public String getFormatUpdateTime() {
        return formatUpdateTime;
    }

    public void setFormatUpdateTime(String formatUpdateTime) {
        this.formatUpdateTime = formatUpdateTime;
    }
}
