package com.elveza.service.hk.trade.common;

/**
 * A trading session an order may be placed for: the value sent with the order, its label and the
 * tip shown when it is chosen.
 */
public interface EntrustPeriod {
    String getValue();

    String getLabel();

    String getTips();
}
