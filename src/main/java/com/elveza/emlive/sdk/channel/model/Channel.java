/*
 * Holds one channel or social entry as read from the server. Getters serve the display, and
 * setters exist only for the fields the client changes after loading: id, anchor, cover, publish
 * time, video, likes and reward counts. The class is abstract, so every entry is an instance of a
 * subclass. It is Serializable, so each field type, including Anchor and the UserSimple in
 * likeUser, has to stay serializable for the whole object to be written out.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.io.Serializable;
import java.util.List;

/**
 * A live channel or social entry of the live server: its anchor, cover, counts, publish and
 * reward state and the texts used to share it.
 */
public abstract class Channel implements Serializable {

    /**
     * Codes for publishState: 0 means published, 1 means still publishing and 2 means publishing
     * failed.
     */
    public static final int PUBLISH_SUCC = 0;
    public static final int PUBLISHING = 1;
    public static final int PUBLISH_FAILED = 2;

    public static final int REWARD_YES = 1;

    private int id;
    private int type;
    private int viewType;
    private int siteType;
    private String name;
    private String title;
    private Anchor anchor;
    private String recordImgUrl;
    private String andLinkUrl;
    private int viewerCount;
    private String liveStartTime;
    /**
     * The start time comes in two forms, a long here and the string liveStartTime; neither is
     * derived from the other.
     */
    private long startTime;
    private String distance;
    private String location;
    private int width;
    private int height;
    private int screenType;
    private int delState;
    private int listState;
    private int publishState;
    private String publishTimeStamp;
    private String socialVideo;
    private int likeCount;
    private boolean like;
    /**
     * No default list is given, so this stays null until it is set or filled from the server's
     * answer.
     */
    private List<UserSimple> likeUser;
    private int socialReplyCount;
    private int rewardCnt;
    private int rewardUserCnt;
    private int socialRewardCount;
    private int rewState;
    /**
     * charge and paid are only read together, in isChargeNotPaid; paid has no setter, so only the
     * loaded data decides it.
     */
    private boolean charge;
    private boolean paid;
    private String shareTitle;
    private String shareIntro;
    private String shareUrl;
    private String sharedDescribe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public int getSiteType() {
        return siteType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public String getRecordImgUrl() {
        return recordImgUrl;
    }

    public void setRecordImgUrl(String recordImgUrl) {
        this.recordImgUrl = recordImgUrl;
    }

    public String getAndLinkUrl() {
        return andLinkUrl;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getLocation() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getDelState() {
        return delState;
    }

    public int getListState() {
        return listState;
    }

    public int getPublishState() {
        return publishState;
    }

    public String getPublishTimeStamp() {
        return publishTimeStamp;
    }

    public void setPublishTimeStamp(String publishTimeStamp) {
        this.publishTimeStamp = publishTimeStamp;
    }

    public String getSocialVideo() {
        return socialVideo;
    }

    public void setSocialVideo(String socialVideo) {
        this.socialVideo = socialVideo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public List<UserSimple> getLikeUser() {
        return likeUser;
    }

    public void setLikeUser(List<UserSimple> likeUser) {
        this.likeUser = likeUser;
    }

    public int getSocialReplyCount() {
        return socialReplyCount;
    }

    public int getRewardCnt() {
        return rewardCnt;
    }

    public void setRewardCnt(int rewardCnt) {
        this.rewardCnt = rewardCnt;
    }

    public int getRewardUserCnt() {
        return rewardUserCnt;
    }

    public void setRewardUserCnt(int rewardUserCnt) {
        this.rewardUserCnt = rewardUserCnt;
    }

    public int getSocialRewardCount() {
        return socialRewardCount;
    }

    public void setSocialRewardCount(int socialRewardCount) {
        this.socialRewardCount = socialRewardCount;
    }

    public void setRewState(int rewState) {
        this.rewState = rewState;
    }

    public boolean isCharge() {
        return charge;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSharedDescribe() {
        return sharedDescribe;
    }

    /**
     * A charged entry that the current user has not paid for.
     */
    public boolean isChargeNotPaid() {
        // Gives true only when charge is true and paid is false; a free entry (charge false) gives
        // false whatever paid holds.
        return charge && !paid;
    }
}
