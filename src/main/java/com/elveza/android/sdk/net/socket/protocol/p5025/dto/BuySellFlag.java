package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.DataCallback;

/**
 * Buy or sell side of an entrusted order.
 */
public enum BuySellFlag implements DataCallback<Short> {
    BUY(0),
    SELL(1);

    private final short value;

    BuySellFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
