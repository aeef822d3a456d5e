/*
 * Lists the cycles a series request may name, and toValue returns each constant's number as a
 * short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069.dto;

import com.elveza.android.data.DataCallback;

/**
 * Cycle of the asked series.
 */
public enum RequestCycle implements DataCallback<Short> {
    /**
     * The only constant, so every cycle taken from this enum has the value 1.
     */
    Minute1(1);

    private final short value;

    RequestCycle(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
