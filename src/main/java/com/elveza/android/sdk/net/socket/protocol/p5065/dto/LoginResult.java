package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.DataCallback;

/**
 * Result of a permission login: the server's code for it, or PARSE_ERROR when the answer could not be read.
 */
public enum LoginResult implements DataCallback<Byte> {
    SUCCESS(0), FAILURE(1), TOKEN_INVALID(2), PARSE_ERROR(-1);

    private final byte value;

    LoginResult(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
