/*
 * Lists the comparison conditions a filter can apply, coded 1 to 5 and reported as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//筛选条件
public enum FilterCondition implements DataCallback<Short>{
    EXACTLY_MATCH(1), LESS_THAN(2), BETWEEN(3), GREATER_THAN(4), FUZZY_MATCH(5);

    private long value;
    FilterCondition(long code){
        this.value = code;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
