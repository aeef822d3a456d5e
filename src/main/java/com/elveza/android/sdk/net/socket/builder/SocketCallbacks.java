package com.elveza.android.sdk.net.socket.builder;

import com.elveza.android.data.DataBundle;

/**
 * The callbacks a socket job builder takes besides its result callbacks.
 */
public final class SocketCallbacks {

    /** Brings the request up to date right before each time it is sent. */
    public interface RequestUpdater {
        void updateRequest(DataBundle request);
    }

    private SocketCallbacks() {
    }
}
