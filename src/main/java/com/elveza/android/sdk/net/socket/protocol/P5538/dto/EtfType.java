/*
 * Lists the ETF product categories used for filtering, each reporting its int code through
 * toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//ETF根据ETF品种分类
public enum EtfType implements DataCallback<Integer> {

    /**
     * Codes are grouped by thousands, one block per category. Within a block, the code ending in
     * 000 is the whole category, the code ending in 999 is the catch-all, and the codes in between
     * are single kinds. For example, 1000 to 1999 form one block.
     */
    DA_PAN_ALL(1000),
    E_LUO_SI(1001),
    OU_ZHOU(1002),
    RI_BEN(1003),
    MEI_GUO(1004),
    ZHONG_GUO(1005),
    YA_ZHOU(1006),
    DAPAN_INDEX_OTHER(1999),
    DA_ZONG_SHANG_PIN_ALL(2000),
    YUAN_YOU(2001),
    HUANG_JIN(2002),
    BAI_YIN(2003),
    TIAN_RAN_QI(2004),
    NONG_YE(2005),
    DA_ZONG_SHANG_PIN_OTHER(2999),
    HANG_YE_ZHI_SHU_ALL(3000),
    FEI_BI_XU_XIAO_FEI_PIN(3001),
    DA_ZONG_XIAO_FEI_PIN(3002),
    NENG_YUAN(3003),
    JIN_RONG(3004),
    SHENG_WU_YI_YAO(3005),
    GONG_YE(3006),
    YUAN_CAI_LIAO(3007),
    FANG_DI_CHAN(3008),
    KE_JI(3009),
    TONG_XUN(3010),
    GONG_YONG_SHI_YE(3011),
    KONG_HUANG_ALL(4000),
    WAI_HUI_ALL(5000),
    MEI_YUAN(5001),
    RI_YUAN(5002),
    OU_YUAN(5003),
    REN_MIN_BI(5004),
    WAI_HUI_OTHER(5999),
    ZHAI_QUAN_ALL(6000),
    KE_ZHUAN_ZHAI(6001),
    GUO_ZHAO(6002),
    GUO_JI_ZHAI_QUAN(6003),
    XIN_XING_SHI_CHANG_ZHAI_QUAN(6004),
    ZHAI_QUAN_OTHER(6999);
    /**
     * Every code is below 7000, so it fits the Integer that toValue returns.
     */
    private int value;
    EtfType(int value){
        this.value = value;
    }
    @Override
    public Integer toValue() {
        return value;
    }
}
