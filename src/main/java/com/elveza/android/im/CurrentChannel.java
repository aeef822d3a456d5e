package com.elveza.android.im;

/**
 * The id of the live room channel the user is in now (0 for none).
 */
public final class CurrentChannel {

    private static volatile int id;

    private CurrentChannel() {
    }

    public static void setId(int channelId) {
        id = channelId;
    }

    public static int getId() {
        return id;
    }
}
