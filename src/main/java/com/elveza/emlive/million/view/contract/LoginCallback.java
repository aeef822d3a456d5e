package com.elveza.emlive.million.view.contract;

import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * The quiz home screen as the main presenter fills it: the next show, the prize money, the user's
 * state and revive cards.
 */
public interface LoginCallback {

    /** @param source 0 when pulled from the server, 1 when pushed as a live notice */
    void showNextShow(MillionNextShow show, String msg, int source);

    void onNextShowFailed(String msg);

    void onNextShowError();

    void showMoney(String money, String msg);

    void onMoneyFailed();

    void showUserState(MillionUserState state, String msg);

    void onUserStateFailed(String msg);

    void onUserStateError();

    void updateReliveCount(int count);
}
