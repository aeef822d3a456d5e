package com.elveza.android.sdk.net.socket.protocol.p6127.dto;

import com.elveza.android.data.DataCallback;

/**
 * The side of the connect a 6127 request asks for: Shanghai/Shenzhen or Hong Kong. Each constant is sent as its short value from toValue.
 */
public enum MarketType implements DataCallback<Short> {
    HS(1),
    HK(2);

    private long value;

    MarketType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
