package com.elveza.android.sdk.net.socket.protocol.p6124.dto;

import com.elveza.android.data.DataCallback;

/**
 * K线周期 of a money flow history request. Each constant is sent as its short value from toValue.
 */
public enum KlineCycleType implements DataCallback<Short> {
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
