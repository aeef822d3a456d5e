/*
 * Declares protocol 5051 on the Linux quote server as a QuoteTableCodec. The request carries only
 * the stock code, and the answer's head holds that code followed by the trade date, which
 * Int32Parser reads as an int.
 */
package com.elveza.android.sdk.net.socket.protocol.tradedate;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * The recent trade dates of a stock's market.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5051)
public class TradeDateProtocol extends QuoteTableCodec {

    /**
     * This one field instance is listed both in the request and in the head.
     */
    public static final SocketField<String, StringParser> CODE = SocketField.of("$CODE", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> TRADE_DATE = SocketField.of("$TRADE_DATE", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {CODE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, TRADE_DATE};
    }
}
