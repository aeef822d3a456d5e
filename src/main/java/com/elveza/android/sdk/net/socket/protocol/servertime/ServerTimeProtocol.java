package com.elveza.android.sdk.net.socket.protocol.servertime;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Date and time of the quote server (protocol 5023).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5023)
public class ServerTimeProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<Integer, Int32Parser> DATE = COLUMN_IDS.register(1,
            SocketField.of("$DATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register(2,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DATE_FIELD = COLUMN_IDS.register(3,
            SocketField.of("$DATE_FIELD", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME_FIELD = COLUMN_IDS.register(4,
            SocketField.of("$TIME_FIELD", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> timeField = TIME;
    public static final SocketField<Integer, Int32Parser> dateField = DATE;
    public static final SocketField<Integer, Int32Parser> date = DATE;
    public static final SocketField<Integer, Int32Parser> time = TIME;

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {DATE, TIME};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {DATE_FIELD, TIME_FIELD};
    }
}
