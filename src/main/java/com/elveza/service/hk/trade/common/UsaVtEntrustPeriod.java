package com.elveza.service.hk.trade.common;

/**
 * The sessions of a VT seat in the order of the day: pre-market, regular and after-hours; an
 * order lapses when its session ends. NONE comes first, before any session.
 */
public enum UsaVtEntrustPeriod implements UsaEntrustPeriod {
    NONE("", "", ""),
    PRE("2", "盘前", "盘前时段委托，未成交部分在盘前结束时失效"),
    IN("1", "盘中", "盘中时段委托"),
    POST("3", "盘后", "盘后时段委托，未成交部分在盘后结束时失效");

    private final String value;
    private final String label;
    private final String tips;

    UsaVtEntrustPeriod(String value, String label, String tips) {
        this.value = value;
        this.label = label;
        this.tips = tips;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getTips() {
        return tips;
    }
}
