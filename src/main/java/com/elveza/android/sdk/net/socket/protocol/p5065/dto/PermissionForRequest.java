package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.DataCallback;

/**
 * Quote permission level of a user, as asked for in a permission request and granted in its answer.
 */
public enum PermissionForRequest implements DataCallback<Byte> {
    NONE(0), LEVEL1(1), LEVEL2(2), LEVEL3(3), LEVEL4(4), LEVEL5(5), LEVEL6(6), LEVEL7(7);

    private final byte value;

    PermissionForRequest(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
