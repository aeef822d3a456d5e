/*
 * Trading-phase codes from 0 to 14, each paired with a resource key; toValue gives the numeric
 * code, and getName looks the key up through LocaleResources so the shown text follows the current
 * locale.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 交易标记
 *
 */
public enum TradeFlag implements DataCallback<Short> {
    Trading(0, "nprwbx"),
    Finished(1, "igwabb"),
    BeforeTrading(2, "lylrjw"),
    /**
     * Finished and AfterTrading share one resource key, as do BeforeTrading and NotOpen, so each
     * pair shows the same text while keeping distinct codes.
     */
    AfterTrading(3, "igwabb"),
    NotOpen(4, "lylrjw"),
    OpenBidding(5, "wcwmmb"),
    BeforeOpenTrade(6, "sbfpgr"),
    NoonBreak(7, "sdpdyd"),
    EndBidding(8, "wugkdd"),
    EndTrading(9, "uvesfu"),
    Suspension(10, "qwxluk"),
    WaitTrading(11, "ooapyg"),
    DarkNotOpen(12, "fwooxo"),
    DarkTrading(13, "xyxhpe"),
    DarkEnd(14, "jaghrm"),
    ;

    private String name;
    private long value;

    TradeFlag(long value, String name) {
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
