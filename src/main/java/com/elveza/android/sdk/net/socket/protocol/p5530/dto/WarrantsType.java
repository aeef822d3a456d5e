package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.DataCallback;

/**
 * 窝轮类型. Each constant is sent as its short value from toValue; a type filter item carries it
 * as text, from toValueStr.
 */
public enum WarrantsType implements DataCallback<Short> {
    /** 认购证 */
    REN_GOU(1),
    /** 认沽证 */
    REN_GU(2),
    /** 牛证 */
    NIU_ZHENG(3),
    /** 熊证 */
    XIONG_ZHENG(4);

    private long value;

    WarrantsType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

    public String toValueStr() {
        return String.valueOf(value);
    }
}
