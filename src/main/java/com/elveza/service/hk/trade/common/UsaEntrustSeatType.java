package com.elveza.service.hk.trade.common;

/**
 * The seat that routes an account's US orders, as the user's entrust seat names it.
 */
public enum UsaEntrustSeatType {
    IB("IB"),
    VT("VT");

    private final String value;

    UsaEntrustSeatType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
