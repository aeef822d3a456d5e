package com.elveza.android.sdk.net.socket.protocol.p6050.dto;

import com.elveza.android.data.DataCallback;

/**
 * 客户端类型 sent with a five day minute request. Each constant is sent as its short value from toValue.
 */
public enum ClientAgentType implements DataCallback<Short> {
    IOS(1),
    ANDROID(2);

    private long value;

    ClientAgentType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
