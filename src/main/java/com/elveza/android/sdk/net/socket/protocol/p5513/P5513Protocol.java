/*
 * Encodes a request for one code's minute ticks into bytes and decodes the answer into a
 * DataBundle. encode writes the filter id, push type, code, day step and the asked column list in
 * a fixed order. decode reads a header of filter id, code, total and the echoed column list, then
 * builds the row parser from that list. Column ids come from REGISTRY, which the static field
 * initializers fill, so the column list can be written and read as ids.
 */
package com.elveza.android.sdk.net.socket.protocol.p5513;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 分时走势 (5513): the minute ticks of one code from a day step on. The answer repeats the request id
 * and carries the total count and one row of the asked columns per tick under {@link #DATA_LIST}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5513)
public class P5513Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /** 总条数 of the answer. */
    public static final SocketField<Integer, UInt16Parser> TOTAL_COUNT = SocketField.of("$totalCount", UInt16Parser.INSTANCE);
    /** The tick rows of the answer. */
    public static final DataKey<List<DataBundle>> DATA_LIST = DataKey.of("$dataList");

    /**
     * Each register call stores the field under its short id and hands the field back, so one
     * constant is both the bundle key for its value and an entry in REGISTRY; ids 1 to 15 must
     * stay distinct.
     */
    public static final SocketField<Long, Int64Parser> AMOUNT =
            REGISTRY.register((short) 1, SocketField.of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AVG_PRICE =
            REGISTRY.register((short) 2, SocketField.of("$avgprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAY_STEP =
            REGISTRY.register((short) 3, SocketField.of("$daystep", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FILTER_ID =
            REGISTRY.register((short) 4, SocketField.of("$filterid", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIELD_FLAGS =
            REGISTRY.register((short) 5, SocketField.of("$flags", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE =
            REGISTRY.register((short) 6, SocketField.of("$highprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE =
            REGISTRY.register((short) 7, SocketField.of("$lowprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> ORDER_QUEUE_FLAG =
            REGISTRY.register((short) 8, SocketField.of("$orderqueueflag", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PARAMETERS =
            REGISTRY.register((short) 9, SocketField.of("$parameters", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            REGISTRY.register((short) 10, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PUSH_FREQUENCY =
            REGISTRY.register((short) 11, SocketField.of("$pushfrequency", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE =
            REGISTRY.register((short) 12, SocketField.of("$stockcode", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TICK_PERIOD =
            REGISTRY.register((short) 13, SocketField.of("$tickperiod", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME =
            REGISTRY.register((short) 14, SocketField.of("$time", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            REGISTRY.register((short) 15, SocketField.of("$volume", Int64Parser.INSTANCE));
    /**
     * Writes the asked columns as a UInt8 count followed by each field's registered id as a UInt8.
     * For example, asking for PRICE then VOLUME writes a count of 2 and then the ids 10 and 15.
     * Reading looks each id up in REGISTRY to get the field back.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // Only casts and delegates, so a request that is not a DataBundle fails here with a
        // ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // Any response that is not a byte array fails here with a ClassCastException.
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        // Grows in memory as the parsers write, and toByteArray returns every byte written.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(FILTER_ID, PUSH_TYPE, STOCK_CODE, DAY_STEP, REQUEST_FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        // Parsing starts at the first byte, and bytes left after the rows are never read.
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The column list is read back from the answer, so each row is laid out by the server's
        // list rather than the request's. With PRICE and VOLUME echoed, every row is read as a
        // price and then a volume.
        DataBundle response = CompositeParser.of(FILTER_ID, STOCK_CODE, TOTAL_COUNT, REQUEST_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(REQUEST_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // Rows go into the header bundle, so callers read the header values and DATA_LIST from one
        // object. TOTAL_COUNT is the header value, kept apart from the UInt16 count that sized the
        // list.
        response.put(DATA_LIST, rows);
        return response;
    }
}
