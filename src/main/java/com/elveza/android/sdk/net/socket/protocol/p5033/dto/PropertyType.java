package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.DataCallback;

/**
 * What a futures deal did to the open positions: long or short positions opened (KAI), closed
 * (PING) or handed over (HUAN), both sides opened or closed (SHUANG), or not known (DEFAULT).
 */
public enum PropertyType implements DataCallback<Short> {
    DEFAULT(0), DUOKAI(1), DUOPING(2), DUOHUAN(3), KONGKAI(4), KONGPING(5), KONGHUAN(6), SHUANGKAI(7), SHUANGPING(8);

    private final short value;

    PropertyType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
