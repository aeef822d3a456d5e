package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.DataCallback;

/**
 * Kind of stock list asked for; the number in each name is its value.
 */
public enum StockType implements DataCallback<Short> {
    T0_ZI_XUAN(0),
    T1_HU_SHEN_A(1),
    T2_HU_A(2),
    T3_SHEN_A(3),
    T4_ZHONG_XIAO_BAN(4),
    T5_CHUANG_YE_BAN(5),
    T10_BAN_KUAI_GE_GU(10),
    T14_BAN_KUAI_ZHUI_ZONG(14),
    T32_GE_GU_QI_QUAN(32),
    T34_T_QI_QUAN_REN_GOU(34),
    T35_T_QI_QUAN_REN_GU(35);

    private final short value;

    StockType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
