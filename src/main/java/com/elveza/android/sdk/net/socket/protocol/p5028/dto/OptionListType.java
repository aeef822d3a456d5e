package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.DataCallback;

/**
 * Which options of an underlying a list holds.
 */
public enum OptionListType implements DataCallback<Short> {
    ALL(0),
    CALL(1),
    PUT(2);

    private final short value;

    OptionListType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
