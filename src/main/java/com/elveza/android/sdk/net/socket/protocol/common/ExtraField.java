package com.elveza.android.sdk.net.socket.protocol.common;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;

/**
 * The push flag of {@link com.elveza.android.sdk.net.socket.protocol.extra.ExtraField} under the
 * names the quote parsers use.
 */
public final class ExtraField {

    public static final DataKey<ExtraValue> PUSH_FLAG = com.elveza.android.sdk.net.socket.protocol.extra.ExtraField.PUSH_FLAG;

    private ExtraField() {
    }
}
