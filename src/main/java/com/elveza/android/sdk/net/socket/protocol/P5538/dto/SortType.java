/*
 * Lists the sort orders, ascending as 0 and descending as 1, reported as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//排序方式
public enum SortType implements DataCallback<Short> {
    ASC(0),DESC(1);
    private long value;
    SortType(long code){
        this.value = code;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
