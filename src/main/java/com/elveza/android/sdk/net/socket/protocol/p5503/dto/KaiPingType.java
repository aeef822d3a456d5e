package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.DataCallback;

/**
 * 开平仓类型 of a futures trade. Each constant is sent as its short value from toValue.
 */
public enum KaiPingType implements DataCallback<Short> {
    DUO_KAI(1),
    DUO_PING(2),
    KONG_KAI(3),
    KONG_PING(4),
    DUO_HUAN(5),
    KONG_HUAN(6),
    SHUANG_KAI(7),
    SHUANG_PING(8);

    private long value;

    KaiPingType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
