package com.elveza.service.trade.bean;

/**
 * The quick login protocol: its text, shown before quick login is turned on.
 */
public class QuickLoginProtocolResult {
    public String Content;
}
