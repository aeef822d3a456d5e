package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding the user's cash balance.
 */
public class GetCurrentCashInfoResponse extends Response {

    private CurrentCashInfo data;

    public CurrentCashInfo getData() {
        return data;
    }
}
