/*
 * Five callbacks for one reward dialog: one delivers the options and both balances, two report the
 * server's answer to a reward, and two carry only a message or a transport error.
 */
package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyEntity;

import java.util.List;

/**
 * The reward dialog of a social entry, as RewardPresenter fills it.
 */
public interface RewardCallback {

    void onRewardListLoaded(List<RewardEntity> rewardEntityList, int userDiamond, int shellNum);

    void onRewardSucceed(RewardMoneyEntity rewardMoneyEntity, String rewardMsg, RewardInfo rewardInfo);

    void onRewardFailed(String rewardMsg);

    void onRewardError();

    void showMessage(String msg);
}
