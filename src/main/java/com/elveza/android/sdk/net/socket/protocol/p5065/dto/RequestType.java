package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.DataCallback;

/**
 * Kind of permission request: a query of the current permission or its activation.
 */
public enum RequestType implements DataCallback<Byte> {
    QUERY(1), ACTIVATE(2);

    private final byte value;

    RequestType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
