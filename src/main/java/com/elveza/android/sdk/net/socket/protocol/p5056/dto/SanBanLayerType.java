package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Layer of a stock of the national equities exchange.
 */
public enum SanBanLayerType implements DataCallback<Short> {
    BASE(0),
    INNOVATE(1);

    private final short value;

    SanBanLayerType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
