/*
 * Lists the three kinds of filter (ETF type, direction, leverage), coded 1 to 3 as shorts.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//筛选条件分类
public enum FilterType implements DataCallback<Short>{
    ETF_TYPE(1), DIRECTION(2), LEVER_RATIO(3);

    private long value;
    FilterType(long code){
        this.value = code;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
