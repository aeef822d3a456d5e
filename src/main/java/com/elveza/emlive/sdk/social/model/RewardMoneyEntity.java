package com.elveza.emlive.sdk.social.model;

/**
 * The user's balances after a reward.
 */
public class RewardMoneyEntity {

    private int userDiamond;
    private int userShellNum;

    public int getUserDiamond() {
        return userDiamond;
    }

    public int getUserShellNum() {
        return userShellNum;
    }
}
