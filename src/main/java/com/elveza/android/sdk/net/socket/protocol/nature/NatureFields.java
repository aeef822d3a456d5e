package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * The push type field of {@link CommonProtocolFields} under the name some callers use.
 */
public final class NatureFields {

    public static final SocketField<PushType, SocketEnumParser<PushType, Short>> PUSH_TYPE = CommonProtocolFields.PUSH_TYPE;

    private NatureFields() {
    }
}
