/*
 * Wraps one int set at construction; with no setter, the value never changes afterwards.
 */
package com.elveza.service.hk.trade.model;

/**
 * int 值的包装类型
 * 
 */

public class ValueHolder {

    private int value = 0;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
