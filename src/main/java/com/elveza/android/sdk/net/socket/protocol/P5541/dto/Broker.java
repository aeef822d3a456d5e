package com.elveza.android.sdk.net.socket.protocol.P5541.dto;

/**
 * A Hong Kong broker of the broker name file: its number and its name.
 */
public class Broker {

    public final int id;
    public final String name;

    public Broker(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return id + " " + name;
    }
}
