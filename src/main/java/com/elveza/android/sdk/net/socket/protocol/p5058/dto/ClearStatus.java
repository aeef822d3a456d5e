package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether the server cleared the deal list of the day.
 */
public enum ClearStatus implements DataCallback<Short> {
    NO(0),
    YES(1);

    private final short value;

    ClearStatus(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
