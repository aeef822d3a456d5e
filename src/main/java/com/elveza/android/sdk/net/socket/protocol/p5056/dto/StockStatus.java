/*
 * Trading status codes for a stock: NORMAL holds the short 0 and SUSPENDED holds 1, and toValue
 * returns that short boxed.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;

/**
 * Trading status of a stock.
 */
public enum StockStatus implements DataCallback<Short> {
    NORMAL(0),
    SUSPENDED(1);

    private final short value;

    StockStatus(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
