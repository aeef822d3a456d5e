package com.elveza.android.sdk.net.socket.protocol.p6030.dto;

import com.elveza.android.data.DataCallback;

/**
 * 复权类型 of a K line request. Each constant is sent as its short value from toValue.
 */
public enum FuquanType implements DataCallback<Short> {
    BU_FUQUAN(0),
    QIAN_FUQUAN(1),
    HOU_FUQUAN(2);

    private long value;

    FuquanType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
