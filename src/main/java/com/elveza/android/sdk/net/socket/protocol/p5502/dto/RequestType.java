/*
 * Kinds of sort request, written as the one-byte requestType; the codes are 0 to 4, 8 and 12, and
 * codes 0, 1 and 8 also choose how StockSortCodec rewrites symbols.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502.dto;

import com.elveza.android.data.DataCallback;

/**
 * 请求数据类型枚举
 */
public enum RequestType implements DataCallback<Short> {
    T0_SHI_CHANG(0),
    T1_ZI_XUAN(1),
    T2_BAN_KUAI(2),
    T3_QUAN_QIU_ZHI_SHU(3),
    T4_SHI_CHANG_JIA_LEI_XING(4),
    T8_HANGYE_BANKUAI_GE_GU(8),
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
