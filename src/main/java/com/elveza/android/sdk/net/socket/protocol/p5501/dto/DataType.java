package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

/**
 * 请求数据类型: the data a 5501 request asks for beside its columns. Each constant is sent as its short value from toValue.
 */
public enum DataType implements DataCallback<Short> {
    Nothing(0);

    private long value;

    DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
