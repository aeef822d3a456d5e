package com.elveza.android.sdk.net.socket.protocol.p5528.dto;

import com.elveza.android.data.DataCallback;

/**
 * 请求类型 of a watch list money flow request. Each constant is sent as its short value from toValue.
 */
public enum RequestType implements DataCallback<Short> {
    SelfStockCode(1);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
