package com.elveza.emlive.million.view.contract;

import com.elveza.emlive.sdk.million.model.MillionWinner;

import java.util.List;

/**
 * The rank screen as the rank presenter fills it: the type 0 (weekly) and type 1 (all-time) list,
 * each with the current user's own entry, and the two error paths.
 */
public interface MillionRankView {

    void showRankType0(List<MillionWinner> rankList, MillionWinner mySelfRank, int winnerCount);

    void showRankType1(List<MillionWinner> rankList, MillionWinner mySelfRank, int winnerCount);

    /** The server refused the request; the message is shown. */
    void onRankFailed(String errorString);

    /** The request failed on the network. */
    void onRankError();
}
