/*
 * Maps the two sort orders to 16-bit codes, ASC to 0 and DESC to 1, which toValue returns boxed as
 * a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5059.dto;

import com.elveza.android.data.DataCallback;

/**
 * Sort order of a list.
 */
public enum SortType implements DataCallback<Short> {
    ASC(0),
    DESC(1);

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
