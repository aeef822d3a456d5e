package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Answer holding the gift list and the version it has on the server.
 */
public class GiftListResponse extends Response {

    private List<GiftItem> data;
    private String giftVersion;

    public List<GiftItem> getData() {
        return data;
    }

    public String getGiftVersion() {
        return giftVersion;
    }
}
