package com.elveza.service.hk.trade.common;

/**
 * A US trading session; the seat type of the account (IB or VT) decides which set applies.
 */
public interface UsaEntrustPeriod extends EntrustPeriod {
}
