package com.elveza.android.sdk.net.socket.protocol.p5529.dto;

import com.elveza.android.data.DataCallback;

/**
 * 盘前/盘后: which extended session a 5529 request asks for. Each constant is sent as its short value from toValue.
 */
public enum TimeFlag implements DataCallback<Short> {
    PRE(1),
    POST(2);

    private long value;

    TimeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
