package com.elveza.android.sdk.net.socket.protocol.brokername.model;

/**
 * A cached broker name: the broker number, its name and its short name. The cache keeps the md5
 * of the broker name file as the name of a reserved entry, which {@link #md5} reads.
 */
public class BrokerEntry {

    public final int code;
    public final String name;
    public final String shortName;
    public final String md5;

    public BrokerEntry(int code, String name, String shortName) {
        this.code = code;
        this.name = name;
        this.shortName = shortName;
        this.md5 = name;
    }

    public String getName() {
        return name;
    }
}
