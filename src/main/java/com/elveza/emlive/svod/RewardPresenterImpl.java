/*
 * Two independent requests share one view reference: init fetches the reward options with the
 * user's diamond and shell balances, and sendReward posts one reward built from a RewardInfo. Each
 * callback checks the view first, so after release the answers to both requests are dropped
 * without touching the view.
 */
package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.cash.api.CashApi;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reward presenter on the live SDK's cash API: init loads the options with the user's balances,
 * sendReward sends one. Answers after release are dropped.
 */
public class RewardPresenterImpl implements RewardPresenter {

    private RewardCallback view;

    public RewardPresenterImpl(RewardCallback view) {
        this.view = view;
    }

    @Override
    public void init() {
        CashApi.getRewardOptions().enqueue(new Callback<RewardOptionsResponse>() {
            @Override
            public void onResponse(Call<RewardOptionsResponse> call, Response<RewardOptionsResponse> response) {
                RewardOptionsResponse body = response.body();
                if (view == null) {
                    return;
                }
                // A usable options answer needs a body, a success flag and data. Any other answer
                // reaches showMessage with the server's message, or with null when there is no
                // body.
                if (body != null && body.success() && body.getData() != null) {
                    view.onRewardListLoaded(body.getData().getRewards(), body.getData().getUserDiamond(),
                            body.getData().getUserShellNum());
                } else {
                    view.showMessage(body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RewardOptionsResponse> call, Throwable t) {
                if (view != null) {
                    // A transport failure here passes null, the same value a body-less answer
                    // gives.
                    view.showMessage(null);
                }
            }
        });
    }

    @Override
    public void sendReward(final RewardInfo rewardInfo) {
        // rewardInfo must be non-null, since its fields are read before the request is sent. The
        // same object is handed back on success, so the view learns which reward went through.
        CashApi.reward(rewardInfo.getSocialId(), rewardInfo.getReceiverId(), rewardInfo.getRewardNo())
                .enqueue(new Callback<RewardMoneyResponse>() {
                    @Override
                    public void onResponse(Call<RewardMoneyResponse> call, Response<RewardMoneyResponse> response) {
                        RewardMoneyResponse body = response.body();
                        if (view == null) {
                            return;
                        }
                        // Unlike init, success here does not require data, so onRewardSucceed may
                        // receive a null money entity.
                        if (body != null && body.success()) {
                            view.onRewardSucceed(body.getData(), body.getMessage(), rewardInfo);
                        } else {
                            view.onRewardFailed(body == null ? null : body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<RewardMoneyResponse> call, Throwable t) {
                        if (view != null) {
                            view.onRewardError();
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}
