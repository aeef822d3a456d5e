package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.DataCallback;

/**
 * 筛选条件 of a warrant filter item: how its contents bound the filtered column. Each constant is
 * sent as its short value from toValue.
 */
public enum FilterCondition implements DataCallback<Short> {
    EXACTLY_MATCH(0),
    LESS_THAN(1),
    GREATER_THAN(2),
    BETWEEN(3);

    private long value;

    FilterCondition(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
