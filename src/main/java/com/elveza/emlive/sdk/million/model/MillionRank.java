package com.elveza.emlive.sdk.million.model;

import java.util.List;

/**
 * A rank list: its winners, the user's own entry and how many winners there are in all.
 */
public class MillionRank {

    private List<MillionWinner> winners;
    private MillionWinner user;
    private int winnerCount;

    public List<MillionWinner> getWinners() {
        return winners;
    }

    public MillionWinner getUser() {
        return user;
    }

    public int getWinnerCount() {
        return winnerCount;
    }
}
