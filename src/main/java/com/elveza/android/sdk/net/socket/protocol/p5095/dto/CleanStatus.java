package com.elveza.android.sdk.net.socket.protocol.p5095.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether the server cleared the minute data of the day.
 */
public enum CleanStatus implements DataCallback<Short> {
    NO(0),
    YES(1);

    private final short value;

    CleanStatus(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
