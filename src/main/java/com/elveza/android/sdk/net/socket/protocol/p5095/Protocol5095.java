package com.elveza.android.sdk.net.socket.protocol.p5095;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Minute trend answer (protocol 5095) under the names the trade minute parser uses.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5095)
public class Protocol5095 extends QuoteTableCodec {

    public static final SocketField<Integer, Int32Parser> REQ_ID = SocketField.of("$REQ_ID", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> REQUEST_CODE = SocketField.of("$REQUEST_CODE", StringParser.INSTANCE);
    public static final DataKey<List<DataBundle>> DATA_LIST = DataKey.of("$DATA_LIST");
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> PRE_COUNT = SocketField.of("$PRE_COUNT", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> TIME = SocketField.of("$TIME", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> PRICE = SocketField.of("$PRICE", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> VOLUME = SocketField.of("$VOLUME", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> AMOUNT = SocketField.of("$AMOUNT", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> COUNT = SocketField.of("$COUNT", Int64Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {REQ_ID, REQUEST_CODE};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {TOTAL_COUNT, PRE_COUNT, TIME, PRICE, VOLUME, AMOUNT, COUNT};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {DATA_LIST};
    }
}
