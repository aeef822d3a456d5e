/*
 * Sends one code with a request type and a mode, and reads back the code, the mode and a counted
 * list of price and volume rows. The request and answer headers differ: REQUEST_TYPE is written
 * but not read back. The answer bundle therefore holds only code and mode from its header, plus
 * the rows under DATA_ITEMS, which are never written.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 盘口明细 (5511): the order book items of one code in a mode, one row per item under {@link
 * #DATA_ITEMS}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5511)
public class P5511Protocol extends SocketCodec implements CommonProtocolFields {

    /** 价格 of one item. */
    public static final SocketField<Long, Int64Parser> ITEM_PRICE = SocketField.of("$itemPrice", Int64Parser.INSTANCE);
    /** 数量 of one item. */
    public static final SocketField<Long, Int64Parser> ITEM_VOLUME = SocketField.of("$itemVolume", Int64Parser.INSTANCE);

    /**
     * A plain DataKey with no parser, so it never goes on the wire. Only decode fills it, after
     * all rows have been read.
     */
    public static final DataKey<DataBundle[]> DATA_ITEMS = DataKey.of("$dataitems");
    /**
     * MODE is written last in the request and read second in the answer header, right after the
     * code.
     */
    public static final SocketField<Integer, Int32Parser> MODE = SocketField.of("$mode", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> STOCK_CODE =
            SocketField.of("$stockcode", StringParser.INSTANCE);
    /**
     * REQUEST_TYPE appears only in the request, between code and mode; the answer does not carry
     * it back.
     */
    public static final SocketField<Integer, Int32Parser> REQUEST_TYPE = SocketField.of("$type", Int32Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        // Narrows the generic request to a DataBundle; any other type fails here with a
        // ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // The raw answer must be a byte array, or this cast throws.
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(STOCK_CODE, REQUEST_TYPE, MODE).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The answer header is only code and mode, so the rows start right after the mode. Adding
        // REQUEST_TYPE here would shift every row.
        DataBundle response = CompositeParser.of(STOCK_CODE, MODE).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(ITEM_PRICE, ITEM_VOLUME))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The row count is read with UInt16Parser, and each row is an Int64 price followed by an
        // Int64 volume. A count of zero leaves an empty array under DATA_ITEMS, not null.
        response.put(DATA_ITEMS, rows.toArray(new DataBundle[0]));
        return response;
    }
}
