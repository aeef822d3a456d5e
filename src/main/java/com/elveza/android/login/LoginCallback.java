package com.elveza.android.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Called when the login that a screen asked for has finished.
 */
public interface LoginCallback {
    void onFinish();

    /**
     * Receives the login screen's message (sent through a Messenger) and calls the callback.
     */
    class LoginCallbackMessenger extends Handler {
        private final LoginCallback callback;

        public LoginCallbackMessenger(LoginCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
