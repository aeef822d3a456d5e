package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.DataCallback;

/**
 * 成交方向 of one deal. Each constant is sent as its short value from toValue.
 */
public enum TradeFlagType implements DataCallback<Short> {
    UNKNOWN(0),
    BUY(1),
    SELL(2),
    BANKUAI(3);

    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
