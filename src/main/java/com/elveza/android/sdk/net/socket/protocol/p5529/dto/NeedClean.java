package com.elveza.android.sdk.net.socket.protocol.p5529.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether the client drops its cached pre/post market minutes before adding the answer. Each constant is sent as its short value from toValue.
 */
public enum NeedClean implements DataCallback<Short> {
    NO(0),
    YES(1);

    private long value;

    NeedClean(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
