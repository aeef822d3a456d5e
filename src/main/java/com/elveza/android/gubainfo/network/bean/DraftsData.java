/*
 * Holds a draft as plain fields with one getter and one setter each. It has no checks and no
 * logic, so strings stay null and ints stay zero until set. The type string and the postType int
 * are separate fields, and nothing here keeps them consistent.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * A saved draft of a post, reply or repost: what was being answered and the text written so far.
 * It is stored serialized by DraftsDataCache, which also gives it its row id.
 */
public class DraftsData implements Serializable {

    /**
     * Kept fixed so serialized drafts still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Zero until the cache sets it; setId accepts any value.
     */
    private int id;
    private String type;
    private int postType;
    private String code;
    private String yid;
    private String tid;
    private String huifuid;
    private String newsid;
    private String atText;
    private String postTitle;
    private String postText;
    private String sourceReplyText;
    private String imgUrl;
    private String pic;
    private String text;
    private String publishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getHuifuid() {
        return huifuid;
    }

    public void setHuifuid(String huifuid) {
        this.huifuid = huifuid;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getAtText() {
        return atText;
    }

    public void setAtText(String atText) {
        this.atText = atText;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
