package com.elveza.service.hk.trade.common;

/**
 * A US trading session; the seat type of the account (IB or VT) decides which set applies.
 */
public class UsaEntrustPeriod extends EntrustPeriod {
    protected UsaEntrustPeriod(String value, String label, String tips) {
        super(value, label, tips);
    }
}
