/*
 * Callbacks through which the quiz room screen learns of each event of a show: entering the
 * channel or failing to, each question and its result, the end of play, a late join, the user's
 * state and revive count, the winner list and its two failure paths, the share address and the
 * online count. Question and result calls carry a complement flag, and user state carries whether
 * it follows a revive.
 */
package com.elveza.emlive.million.view.contract;

import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;

import java.util.List;

/**
 * The quiz room screen as the room presenter drives it: channel, questions, results, user state
 * and winners.
 */
public interface MillionLiveView {

    void onMillionEnterChannelSucceed(MillionChannel result);

    void onMillionEnterChannelFailed(int state, String msg);

    void onReceiveQuestion(Question question, boolean error, boolean complement);

    void onReceiveQuestionResult(QuestionResult result, boolean complement);

    void onPlayFinish(PlayFinishNotice finish);

    void onLate(boolean lateSignal);

    void onUserStateReceived(MillionUserState userState, boolean isRelive);

    void onWinnerStateLoaded(MillionUserState userState);

    /**
     * The winner page arrives in one call: the list, the winner count, one single winner entry and
     * a flag for reward use.
     */
    void onWinnerListLoaded(List<MillionWinner> millionWinnerList, int winNum, MillionWinner winnerInfo,
            boolean useReward);

    void onWinnerListFailed(String msg);

    void onWinnerListNetworkError();

    void onReviveCountUpdated(int reviveCount);

    void onShareUrlReady(String shareUrl);

    void onReceiveOnlineUserCountMessage(WealthSummitPCU result);
}
