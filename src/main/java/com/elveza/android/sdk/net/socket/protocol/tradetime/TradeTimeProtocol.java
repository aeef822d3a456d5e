package com.elveza.android.sdk.net.socket.protocol.tradetime;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Trade time sections of a stock's market, with their start and end times.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class TradeTimeProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register(1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final DataKey<DataBundle[]> SECTIONS = DataKey.of("$SECTIONS");
    public static final SocketField<Integer, Int32Parser> START_TIME = COLUMN_IDS.register(2,
            SocketField.of("$START_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> END_TIME = COLUMN_IDS.register(3,
            SocketField.of("$END_TIME", Int32Parser.INSTANCE));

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
        return key == SECTIONS;
    }
}
