package com.elveza.emlive.sdk.im;

/**
 * IM state of the current user: whether the user is gagged (may not send chat messages).
 */
public class ImUserState {

    private static volatile boolean gaged;

    public static void setGaged(boolean isGaged) {
        gaged = isGaged;
    }

    public static boolean isGaged() {
        return gaged;
    }
}
