package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether the client drops the trades it holds before adding the answer's rows. Each constant is sent as its short value from toValue.
 */
public enum ClearType implements DataCallback<Short> {
    NO(0),
    YES(1);

    private long value;

    ClearType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
