package com.elveza.service.hk.trade.common;

/**
 * The HK trading sessions an order can name; DARK is the dark-pool session of a new listing.
 */
public final class HkEntrustPeriod extends EntrustPeriod {
    public static final HkEntrustPeriod DARK = new HkEntrustPeriod("4", "暗盘", "暗盘交易时段");

    private HkEntrustPeriod(String value, String label, String tips) {
        super(value, label, tips);
    }
}
