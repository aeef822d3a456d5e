package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Answer listing the exchanges on offer.
 */
public class GetExchangeListResp extends Response {

    private List<ExchangeItem> data;

    public List<ExchangeItem> getData() {
        return data;
    }
}
