package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Whether a stock can be bought on margin and sold short.
 */
public enum RongZiRongQuanFlag implements DataCallback<Short> {
    NON_RZRQ(0),
    RZRQ(1);

    private final short value;

    RongZiRongQuanFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
