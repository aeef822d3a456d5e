/*
 * Plain holder for a reward being sent to a social entry, filled through setters and read back
 * through getters. It checks nothing, so any field left unset reads as null or 0.
 */
package com.elveza.emlive.sdk.social.model;

/**
 * A reward being sent: the social entry, its receiver, the reward number and its price.
 */
public class RewardInfo {

    private String socialId;
    private String receiverId;
    private String rewardNo;
    /**
     * The count and the shell price are stored separately; nothing here multiplies them or
     * compares either with a balance.
     */
    private int rewardCnt;
    private int rewardShellNum;

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getRewardNo() {
        return rewardNo;
    }

    public void setRewardNo(String rewardNo) {
        this.rewardNo = rewardNo;
    }

    public int getRewardCnt() {
        return rewardCnt;
    }

    public void setRewardCnt(int rewardCnt) {
        this.rewardCnt = rewardCnt;
    }

    public int getRewardShellNum() {
        return rewardShellNum;
    }

    public void setRewardShellNum(int rewardShellNum) {
        this.rewardShellNum = rewardShellNum;
    }
}
