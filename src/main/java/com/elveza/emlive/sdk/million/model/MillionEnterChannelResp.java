package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer to entering a quiz show's channel, holding the channel.
 */
public class MillionEnterChannelResp extends Response {

    private MillionChannel data;

    public MillionChannel getData() {
        return data;
    }
}
