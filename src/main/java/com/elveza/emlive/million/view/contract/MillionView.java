package com.elveza.emlive.million.view.contract;

/**
 * Receives the outcome of sending a chat message in the quiz room.
 */
public interface MillionView {

    void onSendSucceed(String msg);

    void onSendFailed(int code, String msg);

    void onSendError();
}
