package com.elveza.emlive;

import com.elveza.emlive.sdk.social.model.RewardInfo;

/**
 * Told when a reward of money to a post has gone through.
 */
public interface RewardMoneyListener {

    void onRewardMoneySucceed(RewardInfo rewardInfo);
}
