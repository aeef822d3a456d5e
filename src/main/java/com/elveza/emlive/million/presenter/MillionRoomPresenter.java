/*
 * Declares the room operations a quiz view drives: joining a channel, submitting answers, using
 * revive cards, refreshing or cancelling questions, and release.
 */
package com.elveza.emlive.million.presenter;

/**
 * 逻辑处理接口
 */

public interface MillionRoomPresenter<IMillionRoomMsgView> {

    void enterChannel(int channelId);

    void submitAnswer(String itemId, String itemValue, String answer, String cacheKey);

    int getReliveCount();

    void reliveCard();

    void refreshQuestion();

    void cancelQuestion();

    void requestNextQuestion();

    void release();

}
