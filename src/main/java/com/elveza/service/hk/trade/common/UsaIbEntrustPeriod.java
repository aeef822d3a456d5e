package com.elveza.service.hk.trade.common;

/**
 * The sessions of an IB seat: the order is allowed, or not, to fill outside regular hours.
 */
public final class UsaIbEntrustPeriod extends UsaEntrustPeriod {
    public static final UsaIbEntrustPeriod ALLOW = new UsaIbEntrustPeriod("1", "允许盘前盘后",
            "订单可在盘前及盘后时段成交");
    public static final UsaIbEntrustPeriod DISALLOW = new UsaIbEntrustPeriod("0", "仅盘中",
            "订单仅在盘中时段成交");
    public static final UsaIbEntrustPeriod NONE = new UsaIbEntrustPeriod("", "", "");

    private UsaIbEntrustPeriod(String value, String label, String tips) {
        super(value, label, tips);
    }
}
