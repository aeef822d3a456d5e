/*
 * Declares a WINDOWS-server codec with protocol number 2200 that sends one code string and reads
 * one 16-bit head value, the price decimals, as a Short. Both lists reach QuoteTableCodec through
 * the two overridden hooks.
 */
package com.elveza.android.sdk.net.socket.protocol.p2200;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Option quote head of a Hong Kong stock option (protocol 2200), giving its price decimals.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 2200)
public class P2200Protocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> codeField = SocketField.of("$codeField", StringParser.INSTANCE);
    /**
     * Int16Parser yields a Short, so the decimals count can range from -32768 to 32767.
     */
    public static final SocketField<Short, Int16Parser> priceDecimalField = SocketField.of("$priceDecimalField", Int16Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {codeField};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {priceDecimalField};
    }
}
