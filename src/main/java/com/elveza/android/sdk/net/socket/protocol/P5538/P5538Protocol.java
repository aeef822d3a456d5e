package com.elveza.android.sdk.net.socket.protocol.P5538;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * Settings of the US ETF list ({@link P5538Request}) that the ETF tabs share.
 */
public final class P5538Protocol {

    /** The column the list is sorted by until the user picks another. */
    public static final SocketField<?, ?> DEFAULT_SORT_FIELD = P5538Request.defaultField;

    private P5538Protocol() {
    }
}
