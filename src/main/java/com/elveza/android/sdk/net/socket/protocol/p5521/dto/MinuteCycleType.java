package com.elveza.android.sdk.net.socket.protocol.p5521.dto;

import com.elveza.android.data.DataCallback;

/**
 * 周期 of a money flow series: per tick or per day. Each constant is sent as its short value from toValue.
 */
public enum MinuteCycleType implements DataCallback<Short> {
    TICK(0),
    DAY(1);

    private long value;

    MinuteCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
