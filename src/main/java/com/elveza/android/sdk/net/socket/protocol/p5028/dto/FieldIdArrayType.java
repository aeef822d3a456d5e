package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.DataCallback;

/**
 * Width of the column ids of a request.
 */
public enum FieldIdArrayType implements DataCallback<Short> {
    BYTE(0),
    SHORT(1);

    private final short value;

    FieldIdArrayType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
