package com.elveza.service.hk.trade.common;

/**
 * The sessions of an IB seat: the order is allowed, or not, to fill outside regular hours.
 */
public enum UsaIbEntrustPeriod implements UsaEntrustPeriod {
    NONE("", "", ""),
    ALLOW("1", "允许盘前盘后", "订单可在盘前及盘后时段成交"),
    DISALLOW("0", "仅盘中", "订单仅在盘中时段成交");

    private final String value;
    private final String label;
    private final String tips;

    UsaIbEntrustPeriod(String value, String label, String tips) {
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
