package com.elveza.android.sdk.net.socket.protocol.nature.dto;

import com.elveza.android.data.DataCallback;

/**
 * How a request asks for its data: once, as a subscription the server pushes updates to, or to
 * end such a subscription.
 */
public enum PushType implements DataCallback<Short> {
    REQUEST(0), PUSH_REQUEST(1), PUSH_CANCEL(2);

    private final short value;

    PushType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
