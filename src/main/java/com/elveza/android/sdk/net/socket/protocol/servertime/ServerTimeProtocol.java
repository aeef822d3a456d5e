/*
 * Declares the fields for the quote server's date-and-time protocol 5023, leaving the encoding to
 * QuoteTableCodec. The request has no fields, and the reply head holds DATE and then TIME, both as
 * Integers.
 */
package com.elveza.android.sdk.net.socket.protocol.servertime;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Date and time of the quote server (protocol 5023).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5023)
public class ServerTimeProtocol extends QuoteTableCodec {

    public static final SocketField<Integer, Int32Parser> DATE = SocketField.of("$DATE", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> TIME = SocketField.of("$TIME", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // An empty array, so the request carries no payload fields of its own.
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // DATE and then TIME are each read as an Integer through Int32Parser.
        return new SocketField<?, ?>[] {DATE, TIME};
    }
}
