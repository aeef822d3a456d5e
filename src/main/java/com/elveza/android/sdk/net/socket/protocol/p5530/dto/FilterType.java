package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.DataCallback;

/**
 * 筛选字段 of a warrant filter item. Each constant is sent as its short value from toValue.
 */
public enum FilterType implements DataCallback<Short> {
    /** 类型 */
    LEI_XING(1),
    /** 发行人 */
    FA_XING_REN(2),
    /** 到期日 */
    DAO_QI_RI(3),
    /** 杠杆比率 */
    GANG_GAN_BI_LV(4),
    /** 行使价 */
    XING_SHI_JIA(5),
    /** 街货比 */
    JIE_HUO_BI(6),
    /** 换股比例 */
    HUAN_GU_BI_LI(7),
    /** 溢价 */
    YI_JIA(8),
    /** 收回价 */
    SHOU_HUI_JIA(9),
    /** 距收回价 */
    JU_SHOU_HUI_JIA(10),
    /** 引伸波幅 */
    YIN_SHEN_BO_FU(11);

    private long value;

    FilterType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
