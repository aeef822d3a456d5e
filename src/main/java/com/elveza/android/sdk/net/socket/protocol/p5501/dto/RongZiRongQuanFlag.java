package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 融资融券标记: whether a stock can be bought on margin or sold short. Each constant is sent as its short value from toValue.
 */
public enum RongZiRongQuanFlag implements DataCallback<Short> {
    NON_RZRQ(0),
    RZRQ(1);

    private long value;

    RongZiRongQuanFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
