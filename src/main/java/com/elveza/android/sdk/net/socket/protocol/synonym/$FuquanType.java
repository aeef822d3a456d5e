package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.DataCallback;

/**
 * How K line prices are adjusted for dividends and splits: not at all, forward or backward.
 */
public enum $FuquanType implements DataCallback<Short> {
    NO_FUQUAN(0), QIAN_FUQUAN(1), HOU_FUQUAN(2);

    private final short value;

    $FuquanType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }

    /** The adjustment with the given value, or null. */
    public static $FuquanType toSynonym(int value) {
        for ($FuquanType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
