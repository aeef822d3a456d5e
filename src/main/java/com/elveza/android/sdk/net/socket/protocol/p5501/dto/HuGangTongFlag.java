package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 沪港通标记: whether a stock trades through the Shanghai-Hong Kong connect. Each constant is sent as its short value from toValue.
 */
public enum HuGangTongFlag implements DataCallback<Short> {
    NON_HGT(0),
    HGT(1);

    private long value;

    HuGangTongFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
