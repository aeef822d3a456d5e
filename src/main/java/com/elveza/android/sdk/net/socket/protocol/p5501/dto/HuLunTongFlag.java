/*
 * Two-state flag whose toValue gives the short wire code: 0 for NON_HLT and 1 for HLT.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.DataCallback;

public enum HuLunTongFlag implements DataCallback<Short> {
    NON_HLT(0), HLT(1);
    private long value;

    HuLunTongFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
