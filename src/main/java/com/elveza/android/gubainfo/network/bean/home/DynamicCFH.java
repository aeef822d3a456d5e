/*
 * Carries one HomeDynamicResp.Item for wealth-account content. Except for authorId and
 * formatUpdateTime, every field has only a getter, so outside code can set it only by reflection,
 * such as a JSON mapper. A value that is never filled stays null, 0 or 0L.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 财富号数据
 */

public class DynamicCFH extends HomeDynamicResp.Item {
    /**
     * Public constant that callers can compare against; nothing in this class reads it.
     */
    public static final int TYPE_CODE = 2401;
    private String authorId;

    private String portrait;

    private int commentCount;

    private String summary;

    private String tagType;

    private String[] imgUrlList;

    private String code;

    private String nickname;

    private String infoCode;

    private String title;

    private long updateTime;

    private String imgUrl;

    private int readCount;

    private int likeCount;

    /**
     * Not derived from updateTime here; it stays null until a caller sets a preformatted string.
     */
    private String formatUpdateTime;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getImgUrlList() {
        return imgUrlList;
    }

    public String getCode() {
        return code;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTagType() {
        return tagType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setFormatUpdateTime(String formatUpdateTime) {
        this.formatUpdateTime = formatUpdateTime;
    }

    public String getFormatUpdateTime() {
        return formatUpdateTime;
    }
}
