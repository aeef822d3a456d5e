/*
 * Protocol 5072 is modelled here as a request carrying one 32-bit query type and a response head
 * of four 64-bit balances, in the order HGT, SGT, GGT-SH, GGT-SZ. It shares its protocol id with
 * HSGTAmountRequest but reads a head of 32 bytes instead of 72 and has no state flags, so the two
 * classes cannot stand in for each other on the same reply.
 */
package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Remaining daily balance of the connect channels (protocol 5072).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5072)
public class P5072Request extends QuoteTableCodec {

    public static final SocketField<Integer, Int32Parser> QUERY_TYPE = SocketField.of("$QUERY_TYPE", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> HGT_BALANCE = SocketField.of("$HGT_BALANCE", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> SGT_BALANCE = SocketField.of("$SGT_BALANCE", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> GGT_SH_BALANCE = SocketField.of("$GGT_SH_BALANCE", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> GGT_SZ_BALANCE = SocketField.of("$GGT_SZ_BALANCE", Int64Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {QUERY_TYPE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // Four Int64 fields of 8 bytes each, 32 bytes in all, read in this order.
        return new SocketField<?, ?>[] {HGT_BALANCE, SGT_BALANCE, GGT_SH_BALANCE, GGT_SZ_BALANCE};
    }
}
