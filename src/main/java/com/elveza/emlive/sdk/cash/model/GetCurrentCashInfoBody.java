package com.elveza.emlive.sdk.cash.model;

/**
 * Asks for the cash balance of one user.
 */
public class GetCurrentCashInfoBody extends BaseCashBody {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
