package com.elveza.service.hk.trade.common;

/**
 * The HK trading sessions an order can name; DARK is the dark-pool session of a new listing.
 */
public enum HkEntrustPeriod implements EntrustPeriod {
    DARK("4", "暗盘", "暗盘交易时段");

    private final String value;
    private final String label;
    private final String tips;

    HkEntrustPeriod(String value, String label, String tips) {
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
