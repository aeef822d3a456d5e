package com.elveza.android.sdk.net.socket.protocol.p5078.dto;

import com.elveza.android.data.DataCallback;

/**
 * How messages are asked for: a number of them, or from a time.
 */
public enum RequestFlag implements DataCallback<Short> {
    COUNT(0),
    TIME(1);

    private final short value;

    RequestFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
