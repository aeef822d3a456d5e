/*
 * Asks which boards a stock code belongs to and reads them as one list of fixed rows on the shared
 * quote table layout. The request holds only the stock code after the push type, sent as an empty
 * string if left out. The answer has no head fields, just an unsigned 16-bit count and that many
 * rows.
 */
package com.elveza.android.sdk.net.socket.protocol.board;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * The boards (sectors) a stock belongs to, with each board's code, name, market and change.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class BoardListProtocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> stockCodeField = SocketField.of("$stockCodeField", StringParser.INSTANCE);
    public static final DataKey<List<DataBundle>> boardListField = DataKey.of("$boardListField");
    public static final SocketField<Short, Int16Parser> marketTypeField = SocketField.of("$marketTypeField", Int16Parser.INSTANCE);
    public static final SocketField<String, StringParser> nameField = SocketField.of("$nameField", StringParser.INSTANCE);
    public static final SocketField<String, StringParser> codeField = SocketField.of("$codeField", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> changeField = SocketField.of("$changeField", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Only the stock code follows the push type, so its parser alone sets the request's length
        // after the header.
        return new SocketField<?, ?>[] {stockCodeField};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        // Wire order of each row: market type (signed 16 bits), name, code, change (signed 32
        // bits); a wrong width or order here misreads every following row.
        return new SocketField<?, ?>[] {marketTypeField, nameField, codeField, changeField};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // The rows land under boardListField as a List, since isArrayKey and isSingleRowKey keep
        // their defaults.
        return new DataKey<?>[] {boardListField};
    }
}
