package com.elveza.android.sdk.net.socket.protocol.p6030.dto;

import com.elveza.android.data.DataCallback;

/**
 * K线周期 of a 6030 request. Each constant is sent as its short value from toValue.
 */
public enum KlineCycleType implements DataCallback<Short> {
    MINUTE(1),
    DAY(5);

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
