package com.elribex.kaihu.net.socket;

/**
 * Hears, on the main thread, when the connection to the video server opens and closes.
 */
public interface SimpleMessageReceiver {
    void onConnect();

    void onDisconnect();
}
