package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.DataCallback;

/**
 * Kind of block (sector) a list is asked for.
 */
public enum BanKuaiType implements DataCallback<Short> {
    ALL(0),
    TRADE(1),
    CONCEPT(2),
    REGION(3);

    private final short value;

    BanKuaiType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
