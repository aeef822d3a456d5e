package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Answer listing the rewards on offer and the user's balances.
 */
public class RewardOptionsResponse extends Response {

    private RewardOptions data;

    public RewardOptions getData() {
        return data;
    }

    /**
     * The rewards and the balances.
     */
    public static class RewardOptions {

        private List<RewardEntity> rewards;
        private int userDiamond;
        private int userShellNum;

        public List<RewardEntity> getRewards() {
            return rewards;
        }

        public int getUserDiamond() {
            return userDiamond;
        }

        public int getUserShellNum() {
            return userShellNum;
        }
    }
}
