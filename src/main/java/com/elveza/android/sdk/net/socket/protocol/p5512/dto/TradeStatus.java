package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.DataCallback;

/**
 * 交易状态 of a quoted code. Each constant is sent as its short value from toValue.
 */
public enum TradeStatus implements DataCallback<Short> {
    NORMAL(0),
    TING_PAI(1),
    HALT(2);

    private long value;

    TradeStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
