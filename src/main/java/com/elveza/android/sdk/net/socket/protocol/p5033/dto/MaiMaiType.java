package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.DataCallback;

/**
 * Side of a futures deal, as the upper two bits of its packed volume give it: neither side
 * (PING), an active buy, an active sell, or a deal of the call auction (JIHE).
 */
public enum MaiMaiType implements DataCallback<Short> {
    PING(0), BUY(1), SELL(2), JIHE(3);

    private final short value;

    MaiMaiType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }

    /** The side with the given two-bit value; any other value counts as neither side. */
    public static MaiMaiType getMaiMaiType(int value) {
        for (MaiMaiType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PING;
    }
}
