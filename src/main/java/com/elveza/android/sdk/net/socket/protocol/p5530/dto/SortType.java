package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.DataCallback;

/**
 * 排序方向 of the warrant list. Each constant is sent as its short value from toValue.
 */
public enum SortType implements DataCallback<Short> {
    ASC(0),
    DESC(1);

    private long value;

    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
