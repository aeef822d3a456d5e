package com.elveza.service.hk.trade.bean;

/**
 * Account details of the fund account; zts is the account state shown on the trade entry.
 */
public class HkMisc {
    public String zts;
}
