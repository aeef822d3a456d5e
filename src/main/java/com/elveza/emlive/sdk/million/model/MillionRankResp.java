package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding a rank list.
 */
public class MillionRankResp extends Response {

    private MillionRank data;

    public MillionRank getData() {
        return data;
    }
}
