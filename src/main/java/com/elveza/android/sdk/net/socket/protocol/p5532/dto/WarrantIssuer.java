package com.elveza.android.sdk.net.socket.protocol.p5532.dto;

import java.io.Serializable;

/**
 * 窝轮发行人: the issuer code and its short name, as the 5532 answer lists them and the issuer
 * cache keeps them.
 */
public class WarrantIssuer implements Serializable {

    public int issuerCode;
    public String shortName;

    public WarrantIssuer() {
    }

    public WarrantIssuer(int issuerCode, String shortName) {
        this.issuerCode = issuerCode;
        this.shortName = shortName;
    }
}
