package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.RewardInfo;

/**
 * Loads the reward options and sends a reward for a social entry.
 */
public interface RewardPresenter {

    void init();

    void sendReward(RewardInfo rewardInfo);

    void release();
}
