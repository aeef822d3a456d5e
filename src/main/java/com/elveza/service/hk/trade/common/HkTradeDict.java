package com.elveza.service.hk.trade.common;

/**
 * The dictionary values the trade gateway takes: markets (scdm), currencies (hblx), order kinds
 * (wtlx), order attributes (wtsx) and the order channel (czwtfs). Each has the value sent to the
 * server and the label the server returns and the screens show.
 */
public enum HkTradeDict {
    scdm_hk("HK", "港股"),
    scdm_usa("US", "美股"),
    scdm_ha("HA", "沪A"),
    scdm_sa("SA", "深A"),
    scdm_hgt("HGT", "沪港通"),
    scdm_sgt("SGT", "深港通"),

    hblx_hkd("HKD", "港币"),
    hblx_usd("USD", "美元"),
    hblx_cny("CNY", "人民币"),

    wtlx_buy_sell("0", "买卖"),
    wtlx_change_order("1", "改单"),
    wtlx_revoke("2", "撤单"),

    wtsx_xjp("LO", "限价盘"),
    wtsx_zqxjp("ELO", "增强限价盘"),
    wtsx_tbxjp("SLO", "特别限价盘"),
    wtsx_jjsjp("AO", "竞价盘"),
    wtsx_jjxjp("ALO", "竞价限价盘"),
    wtsx_apxjp("DLO", "暗盘限价盘"),
    wtsx_sgd("ODD", "碎股单"),
    wtsx_agt_xjp("CLO", "限价单"),
    wtsx_usa_xjp("ULO", "限价单"),
    wtsx_usa_sjp("UMO", "市价单"),

    czwtfs_internet("4", "网上委托");

    private final String value;
    private final String label;

    HkTradeDict(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

}
