/*
 * Holds StateListener, whose methods report an operation's start, its result as a success flag and
 * message, and its finish, cancel or timeout.
 */
package com.elveza.android.trade.callback;

public interface TradeStateCallbacks {

    interface StateListener {

        void onStart();

        void onResult(boolean isSuccess, String message);

        void onFinish();

        void onCancel();

        void onTimeout();

    }
}
