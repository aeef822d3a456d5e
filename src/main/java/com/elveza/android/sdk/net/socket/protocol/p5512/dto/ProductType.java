package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.DataCallback;

/**
 * 证券产品类型 of a quoted code. Each constant is sent as its short value from toValue.
 */
public enum ProductType implements DataCallback<Short> {
    STOCK(0),
    ETF(1),
    RIGHTS(2);

    private long value;

    ProductType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
