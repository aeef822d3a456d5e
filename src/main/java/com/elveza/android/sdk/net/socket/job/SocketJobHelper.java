package com.elveza.android.sdk.net.socket.job;

/**
 * Starts the quote connection of {@link com.elveza.android.sdk.net.socket.helper.SocketJobHelper}
 * under the name some callers use.
 */
public final class SocketJobHelper {

    private SocketJobHelper() {
    }

    public static void start() {
        com.elveza.android.sdk.net.socket.helper.SocketJobHelper.refresh();
    }
}
