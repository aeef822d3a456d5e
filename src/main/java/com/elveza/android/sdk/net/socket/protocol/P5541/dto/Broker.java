package com.elveza.android.sdk.net.socket.protocol.P5541.dto;

import com.elveza.android.sdk.net.socket.protocol.brokername.model.BrokerEntry;

/**
 * A Hong Kong broker of the broker name file: its number and its name, cached as a
 * {@link BrokerEntry}.
 */
public class Broker extends BrokerEntry {

    public final int id;

    public Broker(int id, String name) {
        super(id, name, name);
        this.id = id;
    }

    @Override
    public String toString() {
        return id + " " + name;
    }
}
