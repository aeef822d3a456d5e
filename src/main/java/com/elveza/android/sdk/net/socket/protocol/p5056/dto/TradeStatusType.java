/*
 * Lists trade status codes 0 to 19, each paired with a resource key. getName resolves the key
 * through LocaleResources, and toValue supplies the code as a short for DataCallback. Some
 * statuses share a key, for instance CLOSED, END_TRADE and ALREADY_CLOSED, so they display the
 * same text.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.DataCallback;
import com.elveza.core.intl.text.LocaleResources;

public enum TradeStatusType implements DataCallback<Short> {

    NONE(0, ""),
    NOT_OPEN(1, "lylrjw"),
    BIDDING(2, "rsbkoe"),
    TRADING(3, "nprwbx"),
    HALT(4, "qwxluk"),
    CLOSING_BIDDING(5, "wugkdd"),
    CLOSED(6, "igwabb"),
    END_TRADE(7, "igwabb"),
    NOT_STARTED(8, "pajpjj"),
    AFTER_TRADE_MATCH(9, "pajpjj"),
    AFTER_TRADE_TRADE(10, "uvesfu"),
    ALREADY_CLOSED(11, "igwabb"),
    SUSPENSION(12, "qwxluk"),
    NOON_OFF(13, "sdpdyd"),
    TRADING_HALT(14, "jfwpha"),
    CLOSED_MARKET(15, "tkkkis"),
    UNLISTED(16, "rzbbyk"),
    DELISTING(17, "kkhten"),
    EMPTY(18, ""),
    DISRUPTION(19, "eslkod");

    private String name;
    private long value;

    TradeStatusType(long value, String name) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return LocaleResources.getString(name);
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

}
