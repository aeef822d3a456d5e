package com.elveza.android.sdk.net.socket;

import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;

/**
 * The US realtime quote permission of {@link UsRealtimeSymbols} under the name some callers use.
 */
public final class SocketStatus {

    private SocketStatus() {
    }

    public static boolean hasUsRealtimeRight() {
        return UsRealtimeSymbols.hasUsRealtimePermission();
    }
}
