package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.DataCallback;

/**
 * How a 5514 request picks its deals: the latest count, or those from a time on. Each constant is sent as its short value from toValue.
 */
public enum RequestType implements DataCallback<Short> {
    COUNT(0),
    TIME(1);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
