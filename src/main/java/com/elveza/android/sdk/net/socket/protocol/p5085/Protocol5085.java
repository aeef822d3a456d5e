package com.elveza.android.sdk.net.socket.protocol.p5085;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Client and server address check of the level-2 server (protocol 5085).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5085)
public class Protocol5085 extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<String, StringParser> TOKEN = SocketField.of("$TOKEN", StringParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> REQUEST_ID = SocketField.of("$REQUEST_ID", Int64Parser.INSTANCE);
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> RESULT_FIELDS = SocketField.of("$RESULT_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<byte[], BytesParser> CLIENT_IP = COLUMN_IDS.register((short) 1,
            SocketField.of("$CLIENT_IP", BytesParser.of(UInt16Parser.INSTANCE)));
    public static final SocketField<byte[], BytesParser> SERVER_IP = COLUMN_IDS.register((short) 2,
            SocketField.of("$SERVER_IP", BytesParser.of(UInt16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> IS_LAND_IP = COLUMN_IDS.register((short) 3,
            SocketField.of("$IS_LAND_IP", Int16Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {TOKEN, REQUEST_ID, RESULT_FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CLIENT_IP, SERVER_IP, IS_LAND_IP, RESULT_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return RESULT_FIELDS;
    }
}
