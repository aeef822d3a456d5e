/*
 * Holds one HomeDynamicResp.Item for a post, with a plain getter and setter for each field and no
 * logic between them. updateTime and formatUpdateTime are kept separately: setting the timestamp
 * does not refresh the text, so a caller that changes one must set the other as well. Strings that
 * are never set stay null, and counts stay 0.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 帖子数据
 */

public class DynamicGuba extends HomeDynamicResp.Item {
    /**
     * Public constant; this class never reads it, so any matching on it happens in callers.
     */
    public static final int TYPE_CODE = 2502;
    private String contentSummary;//帖文
    private String uid;
    private String gubaName;
    private String author;
    private String tagType;
    private String postTopic;
    private long updateTime;//更新时间时间戳
    /**
     * Kept as a string, so it is stored and returned exactly as given, with no numeric conversion.
     */
    private String postId;
    private int commentCount;//评论个数
    private int likeCount;//点赞个数
    /**
     * Filled only through setFormatUpdateTime and null until then, whatever updateTime holds.
     */
    private String formatUpdateTime;

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGubaName() {
        return gubaName;
    }

    public void setGubaName(String gubaName) {
        this.gubaName = gubaName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getPostTopic() {
        return postTopic;
    }

    public void setPostTopic(String postTopic) {
        this.postTopic = postTopic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getFormatUpdateTime() {
        return formatUpdateTime;
    }

    public void setFormatUpdateTime(String formatUpdateTime) {
        this.formatUpdateTime = formatUpdateTime;
    }
}
