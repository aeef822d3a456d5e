package com.elveza.account;

/**
 * Whether a user is signed in, for modules that only need that.
 */
public class UserState {
    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }
}
