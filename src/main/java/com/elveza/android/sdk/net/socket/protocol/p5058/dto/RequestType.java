package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.DataCallback;

/**
 * How deals are asked for: a number of them, or from a time.
 */
public enum RequestType implements DataCallback<Short> {
    COUNT(0),
    TIME(1);

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
