/*
 * Declares the expiry-date exchange as fields for QuoteTableCodec, whose methods this class
 * overrides: the request is the code alone, and the answer head is the EXPIRY_DATES array.
 */
package com.elveza.android.sdk.net.socket.protocol.p5055;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Expiry dates of the options of an underlying (protocol 5055).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5055)
public class P5055Request extends QuoteTableCodec {

    public static final SocketField<String, StringParser> CODE = SocketField.of("$CODE", StringParser.INSTANCE);
    /**
     * Read as a UInt16 count followed by that many Int32 values, so a count of 3 is followed by
     * three dates and a count of 0 gives an empty array.
     */
    public static final SocketField<Integer[], ArrayParser<Integer>> EXPIRY_DATES = SocketField.of("$EXPIRY_DATES", ArrayParser.of(Int32Parser.INSTANCE).withLength(UInt16Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {CODE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {EXPIRY_DATES};
    }
}
