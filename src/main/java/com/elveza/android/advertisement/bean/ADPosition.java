/*
 * Describes one ad slot: its display mode, its position code and id, and the array of ADItem
 * entries it carries. displaytype is compared with the DISPLAY_TYPE constants, and adpositioncode
 * with the POSITION_CODE constants.
 */
package com.elveza.android.advertisement.bean;

import java.io.Serializable;

/**
 * 广告位
 */

public class ADPosition implements Serializable{

    public static final int DISPLAY_TYPE_AUTO_PLAY = 1;

    public static final int DISPLAY_TYPE_RANDOM = 2;

    public static final String POSITION_CODE_STOCK_BAR_UP = "stockbarup";

    //美股深度行情自定义广告位
    public static final String POSITION_CODE_US_ASKBID = "sm_us_askbid_ad";
    public static final String POSITION_CODE_KLINE_BELOW = "klinebelow"; //展示的广告位
    public static final String POSITION_CODE_ASK_BID_BELOW = "askbidbelow"; //展示的广告位-买卖盘下面的广告位
    public static final String POSITION_CODE_COMMODITY_CRUDE = "mk_cd_oil"; //商品-原油
    public static final String POSITION_CODE_COMMODITY_GOLD = "mk_cd_au"; //商品-黄金
    public int displaytype;

    public String adpositioncode;

    public String adpositionid;

    /**
     * Nothing here sets this array, so it stays null unless it is filled in, and callers must
     * check for null before indexing.
     */
    public ADItem[] adlist;
}
