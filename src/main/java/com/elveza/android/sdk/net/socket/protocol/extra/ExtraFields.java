package com.elveza.android.sdk.net.socket.protocol.extra;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;

/**
 * The push flag of {@link ExtraField} under the name some callers use.
 */
public final class ExtraFields {

    public static final DataKey<ExtraValue> EXTRA_VALUE = ExtraField.PUSH_FLAG;

    private ExtraFields() {
    }
}
