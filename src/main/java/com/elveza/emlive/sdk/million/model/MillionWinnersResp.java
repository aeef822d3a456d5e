package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Answer holding the winners of a quiz show.
 */
public class MillionWinnersResp extends Response {

    private MillionWinners data;

    public MillionWinners getData() {
        return data;
    }

    /**
     * The winners shown, how many won in all, and the user's own win (null when the user did not
     * win).
     */
    public static class MillionWinners {
        private List<MillionWinner> winners;
        private int winUserCount;
        private MillionWinner myWinner;

        public List<MillionWinner> getWinners() {
            return winners;
        }

        public int getWinUserCount() {
            return winUserCount;
        }

        public MillionWinner getMyWinner() {
            return myWinner;
        }
    }
}
