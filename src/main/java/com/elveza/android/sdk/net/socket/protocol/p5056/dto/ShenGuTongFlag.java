package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether a stock is in the Shenzhen-Hong Kong connect.
 */
public enum ShenGuTongFlag implements DataCallback<Short> {
    NONE(0),
    SGT(1);

    private final short value;

    ShenGuTongFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
