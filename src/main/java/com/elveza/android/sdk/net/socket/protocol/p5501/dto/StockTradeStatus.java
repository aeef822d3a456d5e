/*
 * Trading-status codes as an enum; toValue narrows each stored long to a short, and the codes skip
 * 1 and 4 through 8.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 股票停盘状态
 */
public enum StockTradeStatus implements DataCallback<Short> {
    Trading(0),
    Sidecar(2),
    ResumeTrade(3),
    Suspension(9),
    ;

    StockTradeStatus(long value) {
        this.value = value;
    }

    private long value;

    @Override
    public Short toValue() {
        return (short) value;
    }
}
