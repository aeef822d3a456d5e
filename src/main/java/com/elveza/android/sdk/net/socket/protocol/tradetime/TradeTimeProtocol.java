/*
 * Declares the trade time protocol on the Linux quote server as a QuoteTableCodec; its Nature
 * gives no protocolId. The request carries only the stock code. The answer has no head fields,
 * just rows of START_TIME and END_TIME ints gathered under SECTIONS.
 */
package com.elveza.android.sdk.net.socket.protocol.tradetime;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Trade time sections of a stock's market, with their start and end times.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class TradeTimeProtocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> CODE = SocketField.of("$CODE", StringParser.INSTANCE);
    /**
     * This is a DataKey, not a SocketField, because it is not parsed itself but names the
     * DataBundle array the rows go into.
     */
    public static final DataKey<DataBundle[]> SECTIONS = DataKey.of("$SECTIONS");
    public static final SocketField<Integer, Int32Parser> START_TIME = SocketField.of("$START_TIME", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> END_TIME = SocketField.of("$END_TIME", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {CODE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {START_TIME, END_TIME};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SECTIONS};
    }

    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        // The key is compared by reference, so only this SECTIONS constant counts as an array key.
        return key == SECTIONS;
    }
}
