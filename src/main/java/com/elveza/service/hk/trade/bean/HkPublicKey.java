package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's RSA public key, used to encrypt the trade password at login.
 */
public class HkPublicKey {
    @SerializedName("KeyContent")
    private String keyContent;

    public String getKeyContent() {
        return keyContent;
    }
}
