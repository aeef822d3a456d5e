package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of a reward: the new balances.
 */
public class RewardMoneyResponse extends Response {

    private RewardMoneyEntity data;

    public RewardMoneyEntity getData() {
        return data;
    }
}
