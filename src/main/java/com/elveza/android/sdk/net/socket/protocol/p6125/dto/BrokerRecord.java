package com.elveza.android.sdk.net.socket.protocol.p6125.dto;

/**
 * One of the top brokers of a day in the broker history (6125): its name in the simplified,
 * traditional and English forms, and its share of the day's volume.
 */
public class BrokerRecord {

    private final String name;
    private final String nameTC;
    private final String nameEN;
    private final int buyVolume;

    public BrokerRecord(String name, String nameTC, String nameEN, int buyVolume) {
        this.name = name;
        this.nameTC = nameTC;
        this.nameEN = nameEN;
        this.buyVolume = buyVolume;
    }

    /** The broker's name, in simplified form. */
    public String getType() {
        return name;
    }

    public int getBuyVolume() {
        return buyVolume;
    }
}
