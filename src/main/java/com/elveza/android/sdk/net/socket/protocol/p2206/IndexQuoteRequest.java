/*
 * Declares a WINDOWS-server codec with protocol number 2206. Its request carries one code string,
 * and its head is three 16-bit counts read as Short. QuoteTableCodec receives both lists through
 * the two overridden hooks.
 */
package com.elveza.android.sdk.net.socket.protocol.p2206;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Rise, flat and fall counts of the stocks of an index (protocol 2206).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 2206)
public class IndexQuoteRequest extends QuoteTableCodec {

    public static final SocketField<String, StringParser> KEY_CODE = SocketField.of("$KEY_CODE", StringParser.INSTANCE);
    /**
     * Each count is an Int16, so it can hold at most 32767 stocks.
     */
    public static final SocketField<Short, Int16Parser> KEY_DOWN_COUNT = SocketField.of("$KEY_DOWN_COUNT", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> KEY_FLAT_COUNT = SocketField.of("$KEY_FLAT_COUNT", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> KEY_UP_COUNT = SocketField.of("$KEY_UP_COUNT", Int16Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {KEY_CODE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The order here is down, flat, up, which is the reverse of the class description; the
        // codec gets the fields in this order.
        return new SocketField<?, ?>[] {KEY_DOWN_COUNT, KEY_FLAT_COUNT, KEY_UP_COUNT};
    }
}
