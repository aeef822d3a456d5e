package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a batch cancel: the server's error text for the batch, empty when all went through.
 */
public class BatchRevokeResult {
    @SerializedName("Errmsg")
    private String mErrmsg;

    public String getmErrmsg() {
        return mErrmsg;
    }
}
