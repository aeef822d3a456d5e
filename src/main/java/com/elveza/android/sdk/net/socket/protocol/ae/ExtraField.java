package com.elveza.android.sdk.net.socket.protocol.ae;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;

/**
 * The "more rows follow" flag of {@link com.elveza.android.sdk.net.socket.protocol.extra.ExtraField}
 * under the name the watch-list table uses.
 */
public final class ExtraField {

    public static final DataKey<ExtraValue> HAS_MORE = com.elveza.android.sdk.net.socket.protocol.extra.ExtraField.HAS_MORE;

    private ExtraField() {
    }
}
