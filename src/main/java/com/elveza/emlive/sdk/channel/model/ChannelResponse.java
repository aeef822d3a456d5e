package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

/**
 * Server answer that carries one channel record.
 */
public class ChannelResponse extends Response {

    private RecordEntity data;

    public RecordEntity getData() {
        return data;
    }
}
