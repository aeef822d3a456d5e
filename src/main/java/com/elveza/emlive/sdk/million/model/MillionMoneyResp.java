package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer to starting the quiz game: the prize money of the coming show, as text.
 */
public class MillionMoneyResp extends Response {

    private String data;

    public String getData() {
        return data;
    }
}
