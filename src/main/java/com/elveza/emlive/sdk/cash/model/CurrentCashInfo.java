package com.elveza.emlive.sdk.cash.model;

/**
 * A user's cash balance: the tickets that can still be exchanged or cashed out.
 */
public class CurrentCashInfo {

    private long availableVirtualCynum;

    public long getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }
}
