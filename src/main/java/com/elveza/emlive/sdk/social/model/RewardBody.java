package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.cash.model.BaseCashBody;

/**
 * A reward to a social entry: the entry, its author and the reward chosen.
 */
public class RewardBody extends BaseCashBody {

    private String dynamicId;
    private String receiverId;
    private String rewardNo;

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setRewardNo(String rewardNo) {
        this.rewardNo = rewardNo;
    }
}
