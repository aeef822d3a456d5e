package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.io.OutputStream;

/**
 * The fields every quote protocol starts with: the protocol number, which the answer repeats, and
 * the push type of the request. The protocols and their callers use several names for each; the
 * names of one field are the same key.
 */
public interface CommonProtocolFields {

    /** The protocol number; requests carry it first and answers repeat it. */
    SocketField<Integer, UInt16Parser> protocolId = SocketField.of("$protocolId", UInt16Parser.INSTANCE);
    SocketField<Integer, UInt16Parser> PROTOCOL_HEADER = protocolId;
    SocketField<Integer, UInt16Parser> requestHeader = protocolId;

    /**
     * Whether the request is answered once, subscribes to pushed updates or ends a subscription; a
     * request that leaves it out subscribes.
     */
    SocketField<PushType, SocketEnumParser<PushType, Short>> PUSH_TYPE = SocketField.of("$pushType",
            new SocketEnumParser<PushType, Short>(PushType.class, UInt8Parser.INSTANCE) {
                @Override
                protected void write(PushType value, OutputStream out) throws Exception {
                    super.write(value == null ? PushType.PUSH_REQUEST : value, out);
                }
            });
    SocketField<PushType, SocketEnumParser<PushType, Short>> pushType = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> pushTypeField = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> pushTypeKey = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> typeField = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> REQUEST_TYPE = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> REQUEST_HEADER = PUSH_TYPE;
    SocketField<PushType, SocketEnumParser<PushType, Short>> requestOption = PUSH_TYPE;
}
