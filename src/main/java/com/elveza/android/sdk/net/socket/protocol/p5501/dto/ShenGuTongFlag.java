package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 深港通标记: whether a stock trades through the Shenzhen-Hong Kong connect. Each constant is sent as its short value from toValue.
 */
public enum ShenGuTongFlag implements DataCallback<Short> {
    NON_SGT(0),
    SGT(1);

    private long value;

    ShenGuTongFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
