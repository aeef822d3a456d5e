package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.DataCallback;

/**
 * 买卖方向 of a futures trade. Each constant is sent as its short value from toValue.
 */
public enum TradeType implements DataCallback<Short> {
    BUY(1),
    SELL(2);

    private long value;

    TradeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
