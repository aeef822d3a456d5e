package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding the next quiz show.
 */
public class MillionNextShowResp extends Response {

    private MillionNextShow data;

    public MillionNextShow getData() {
        return data;
    }
}
