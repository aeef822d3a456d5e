package com.elveza.service.hk.trade.bean;

/**
 * The margin white-list flag of the account (Sfzbmdn), copied onto the user.
 */
public class HkRzWhiteList {
    public boolean Sfzbmdn;
}
