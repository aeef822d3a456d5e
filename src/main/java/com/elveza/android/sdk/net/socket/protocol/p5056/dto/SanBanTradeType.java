package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Trade method of a stock of the national equities exchange.
 */
public enum SanBanTradeType implements DataCallback<Short> {
    METHOD_T(0),
    METHOD_M(1),
    METHOD_B(2),
    METHOD_C(3);

    private final short value;

    SanBanTradeType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
