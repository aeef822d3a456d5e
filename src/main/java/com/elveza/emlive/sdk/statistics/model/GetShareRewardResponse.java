package com.elveza.emlive.sdk.statistics.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of a share report: whether the share earned a reward, with the message to show.
 */
public class GetShareRewardResponse extends Response {

    private ShareReward data;

    public ShareReward getData() {
        return data;
    }

    /**
     * Whether a reward was given.
     */
    public static class ShareReward {

        private boolean reward;

        public boolean isReward() {
            return reward;
        }
    }
}
