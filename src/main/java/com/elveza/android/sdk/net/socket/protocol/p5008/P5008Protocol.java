/*
 * Declares a LINUX-server codec with protocol number 5008 that sends one code string. It reads two
 * string head values, an index code and then its name, and hands both lists to QuoteTableCodec
 * through the overridden hooks.
 */
package com.elveza.android.sdk.net.socket.protocol.p5008;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * The index a stock belongs to (protocol 5008): its code and name.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5008)
public class P5008Protocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> REQUEST_CODE = SocketField.of("$REQUEST_CODE", StringParser.INSTANCE);
    public static final SocketField<String, StringParser> INDEX_CODE = SocketField.of("$INDEX_CODE", StringParser.INSTANCE);
    public static final SocketField<String, StringParser> INDEX_NAME = SocketField.of("$INDEX_NAME", StringParser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {REQUEST_CODE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The code comes before the name, and the codec receives the fields in this order; both
        // use the shared StringParser.
        return new SocketField<?, ?>[] {INDEX_CODE, INDEX_NAME};
    }
}
