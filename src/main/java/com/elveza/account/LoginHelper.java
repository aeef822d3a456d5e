package com.elveza.account;

import java.io.Serializable;

/**
 * State of the login screen that outlives one screen: whether the WeChat sign-in answered, and
 * which third-party sign-ins a caller lets the screen show.
 */
public class LoginHelper {
    /** Set when the WeChat sign-in has called back; the login screen waits for it. */
    public static volatile boolean wxLoginCallbackReceived;

    /**
     * The login completed: the third-party round is over and observers learn of the new user.
     */
    public static void onLoginSuccess() {
        wxLoginCallbackReceived = false;
        AccountManager.getInstance().notifyEnd(AccountManager.currentUser);
    }

    /**
     * Forgets the third-party sign-in state, on logout.
     */
    public static void reset() {
        wxLoginCallbackReceived = false;
    }

    /**
     * Passed to the login screen (extra "DISPLAY_LOGIN_CONTROLLER_FLAG") to hide third-party
     * sign-ins.
     */
    public static class LoginDisplayController implements Serializable {
        private final boolean displayWechatFlag;
        private final boolean displayQQFlag;
        private final boolean displaySinaFlag;

        public LoginDisplayController(boolean displayWechatFlag, boolean displayQQFlag, boolean displaySinaFlag) {
            this.displayWechatFlag = displayWechatFlag;
            this.displayQQFlag = displayQQFlag;
            this.displaySinaFlag = displaySinaFlag;
        }

        public boolean isDisplayWechatFlag() {
            return displayWechatFlag;
        }

        public boolean isDisplayQQFlag() {
            return displayQQFlag;
        }

        public boolean isDisplaySinaFlag() {
            return displaySinaFlag;
        }
    }
}
