/*
 * Lists the interval types of the 5086 series request; its one value, MIN, yields the short 1
 * through toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5086.dto;

import com.elveza.android.data.DataCallback;

/**
 * Interval of the asked series.
 */
public enum IntervalType implements DataCallback<Short> {
    MIN(1);

    private final short value;

    IntervalType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
