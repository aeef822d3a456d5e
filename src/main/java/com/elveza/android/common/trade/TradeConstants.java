/*
 * Caches the market codes from HkTradeDict as static strings when the class is first loaded. It
 * also lists the refresh intervals in seconds, for example 1 * 60 * 60 = 3600 for one hour.
 */
package com.elveza.android.common.trade;

import com.elveza.service.hk.trade.common.HkTradeDict;

public class TradeConstants {

    /**
     * 港股市场代码
     */
    public static final String hkCode = HkTradeDict.scdm_hk.getValue();

    /**
     * 美股市场代码
     */
    public static final String usaCode = HkTradeDict.scdm_usa.getValue();

    /**
     * Like hkCode and usaCode, this is filled from the HkTradeDict getValue result once, at class
     * initialisation.
     */
    public static final String haCode = HkTradeDict.scdm_ha.getValue();

    public static final String saCode = HkTradeDict.scdm_sa.getValue();

    public static final String hgtCode = HkTradeDict.scdm_hgt.getValue();

    public static final String sgtCode = HkTradeDict.scdm_sgt.getValue();

    /**
     * 刷新间隔
     */
    public static final int[] refreshIntervals = {
            15 * 60,   // 15min
            30 * 60,   // 30min
            1 * 60 * 60, // 1h
            3 * 60 * 60 // 3h
    };
}
