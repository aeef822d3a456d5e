/*
 * Lists the intervals the 5081 series can be asked with; its one value, MIN1, yields the short 1
 * through toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5081.dto;

import com.elveza.android.data.DataCallback;

/**
 * Interval of the asked series.
 */
public enum RequestInterval implements DataCallback<Short> {
    MIN1(1);

    private final short value;

    RequestInterval(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
