package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.DataCallback;

/**
 * Cycle of a K line, from one minute to one year; the values run from 1 to 12 in that order, so
 * a larger value is a longer cycle.
 */
public enum $KlineCycleType implements DataCallback<Short> {
    MIN1(1), MIN5(2), MIN15(3), MIN30(4), MIN60(5), MIN120(6), DAY(7), WEEK(8), MONTH(9), SEASON(10), HALFYEAR(11), YEAR(12);

    private final short value;

    $KlineCycleType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }

    /** The cycle with the given value, or null. */
    public static $KlineCycleType toSynonym(int value) {
        for ($KlineCycleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
