package com.elveza.android.sdk.net.socket.protocol.board;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * The boards (sectors) a stock belongs to, with each board's code, name, market and change.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class BoardListProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<String, StringParser> stockCodeField = COLUMN_IDS.register(1,
            SocketField.of("$stockCodeField", StringParser.INSTANCE));
    public static final DataKey<List<DataBundle>> boardListField = DataKey.of("$boardListField");
    public static final SocketField<Short, Int16Parser> marketTypeField = COLUMN_IDS.register(2,
            SocketField.of("$marketTypeField", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> nameField = COLUMN_IDS.register(3,
            SocketField.of("$nameField", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> codeField = COLUMN_IDS.register(4,
            SocketField.of("$codeField", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeField = COLUMN_IDS.register(5,
            SocketField.of("$changeField", Int32Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {stockCodeField};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {marketTypeField, nameField, codeField, changeField};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {boardListField};
    }
}
