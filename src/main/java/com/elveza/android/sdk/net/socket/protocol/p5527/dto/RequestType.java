package com.elveza.android.sdk.net.socket.protocol.p5527.dto;

import com.elveza.android.data.DataCallback;

/**
 * 请求类型 of an industry rank request. Each constant is sent as its short value from toValue.
 */
public enum RequestType implements DataCallback<Short> {
    T1_ZI_XUAN(1),
    T2_BAN_KUAI(2),
    T4_SHI_CHANG_JIA_LEI_XING(4),
    MarketAndType(5),
    T12_UP_DOWN(12);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
