/*
 * Lists the two buy directions used to group ETFs, each reporting its code (0 or 1) as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//ETF根据买入方向分类
public enum Direction implements DataCallback<Short> {
    ZUO_DUO(0), ZUO_KONG(1);
    private long value;
    Direction(long value){
        this.value = value;
    }
    @Override
    public Short toValue() {
        return (short)value;
    }
}
