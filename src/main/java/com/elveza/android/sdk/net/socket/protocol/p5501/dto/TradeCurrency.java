/*
 * Currency codes, each constant holding a numeric code that toValue returns as a short; the codes
 * run from 1 to 13, plus NA at 255.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 交易货币币种
 */
public enum TradeCurrency implements DataCallback<Short> {
    /**
     * 人民币
     */
    CNY(1),
    /**
     * 美元
     */
    USD(2),
    /**
     * 法郎
     */
    FRF(3),
    /**
     * 港币
     */
    HKD(4),
    /**
     * 韩元
     */
    KRW(5),
    /**
     * 加拿大元
     */
    CAD(6),
    /**
     * 瑞士法郎
     */
    CHF(7),
    /**
     * 英镑
     */
    GBP(8),
    /**
     * 荷兰盾
     */
    NLG(9),
    /**
     * 马克
     */
    DEM(10),
    /**
     * 比利时法郎
     */
    BEF(11),
    /**
     * 日元
     */
    JPY(12),
    /**
     * 澳元
     */
    AUD(13),
    /**
     * 255 is the only code above 13, and it still fits in a short, so toValue returns 255 rather
     * than a negative value.
     */
    NA(255),
    ;
    private long value;

    TradeCurrency(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
