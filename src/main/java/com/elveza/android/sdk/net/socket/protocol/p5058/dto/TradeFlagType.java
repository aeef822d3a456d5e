/*
 * Side codes for a deal: UNKNOWN 0, BUY 1, SELL 2 and BANKUAI 3, each stored as a short that
 * toValue returns boxed.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.DataCallback;

/**
 * Side of a deal.
 */
public enum TradeFlagType implements DataCallback<Short> {
    UNKNOWN(0),
    BUY(1),
    SELL(2),
    BANKUAI(3);

    private final short value;

    TradeFlagType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
