package com.elveza.android.sdk.net.socket.protocol.p5059.dto;

import com.elveza.android.data.DataCallback;

/**
 * Kind of watch-list request; the number in each name is its value.
 */
public enum RequestType implements DataCallback<Short> {
    T1_ZI_XUAN(1),
    T3_SELF_STOCK(3);

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
