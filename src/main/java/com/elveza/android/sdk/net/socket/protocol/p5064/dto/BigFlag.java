package com.elveza.android.sdk.net.socket.protocol.p5064.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether an order in the queue is a big order.
 */
public enum BigFlag implements DataCallback<Short> {
    NO(0),
    YES(1);

    private final short value;

    BigFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
