package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether a stock is in the Shanghai-Hong Kong connect.
 */
public enum HuGuTongFlag implements DataCallback<Short> {
    NONE(0),
    HGT(1);

    private final short value;

    HuGuTongFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
