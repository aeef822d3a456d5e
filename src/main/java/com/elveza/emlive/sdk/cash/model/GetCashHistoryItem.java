package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

/**
 * One cash-out of the user's history: when it was asked for and paid, the amount paid, and its
 * status (1 is paid) with the status text.
 */
public class GetCashHistoryItem {

    private String sendTime;
    private String accountTime;
    private BigDecimal actualAmount;
    private int statusCodes;
    private String statusDes;

    public String getSendTime() {
        return sendTime;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public int getStatusCodes() {
        return statusCodes;
    }

    public String getStatusDes() {
        return statusDes;
    }
}
