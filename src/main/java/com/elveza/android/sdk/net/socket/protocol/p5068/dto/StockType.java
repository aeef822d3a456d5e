/*
 * Lists the stock-list kinds a request may name, and toValue returns each one's short code. The
 * codes have gaps (7, 11 and 12 are among those missing), so a constant's ordinal equals its code
 * only up to T6_HU_B: T8_DA_PAN_ZHI_SHU has ordinal 7 but code 8.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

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
    T6_HU_B(6),
    T8_DA_PAN_ZHI_SHU(8),
    T9_HU_JI_JIN(9),
    T10_BAN_KUAI_GE_GU(10),
    T13_GU_ZHI_QI_HUO(13),
    T14_BAN_KUAI_ZHUI_ZONG(14),
    T15_SHEN_B(15),
    T16_SHEN_JI_JIN(16),
    T17_HU_ZAI_QUAN(17),
    T18_SHEN_ZAI_QUAN(18),
    T21_HU_TUI_SHI(21),
    T22_HU_FENG_XIAN(22),
    T23_SHEN_TUI_SHI(23),
    T24_GUO_ZAI_QI_HUO(24),
    T31_QI_QUAN_BIAO_DI_GU(31),
    T36_GUZHUAN_TUISHI(36),
    T37_GUZHUAN_GUAPAI(37),
    T38_ZUOSHIZHUANRANG(38),
    T39_XIEYIZHUANRANG(39),
    T40_CHUANGXINCENG(40),
    T41_JICHUCENG(41),
    T42_BKGG(42),
    T43_BK_ZIXUAN(43),
    T44_JHJJZR(44),
    T45_LXJJZR(45);

    private final short value;

    /**
     * The int is narrowed to short; every listed code is well inside the short range, so nothing
     * is lost.
     */
    StockType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
