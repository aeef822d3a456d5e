package com.elveza.service.hk.trade.common;

/**
 * The sessions of a VT seat: pre-market, regular and after-hours; an order lapses when its session
 * ends.
 */
public final class UsaVtEntrustPeriod extends UsaEntrustPeriod {
    public static final UsaVtEntrustPeriod PRE = new UsaVtEntrustPeriod("2", "盘前", "盘前时段委托，未成交部分在盘前结束时失效");
    public static final UsaVtEntrustPeriod IN = new UsaVtEntrustPeriod("1", "盘中", "盘中时段委托");
    public static final UsaVtEntrustPeriod POST = new UsaVtEntrustPeriod("3", "盘后", "盘后时段委托，未成交部分在盘后结束时失效");
    public static final UsaVtEntrustPeriod NONE = new UsaVtEntrustPeriod("", "", "");

    private UsaVtEntrustPeriod(String value, String label, String tips) {
        super(value, label, tips);
    }
}
