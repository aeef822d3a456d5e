/*
 * Builds the minute-series request and reads its answer for protocol 5523. Every column the
 * protocol knows is registered in REGISTRY under a small id, so a column list can travel as ids.
 * Encode writes a fixed header that ends with the asked column list. Decode reads a fixed header
 * that ends with the column list the answer carries, then builds a row parser from exactly those
 * columns to read the minute rows. The row layout is therefore chosen at run time by the answer
 * itself. Fields5523 re-exports some of these constants under slot names for the minute parser.
 */
package com.elveza.android.sdk.net.socket.protocol.p5523;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 分时数据 (5523): the minutes of one code from a cursor on. The answer repeats the request id and
 * code, gives the counts before the open and in total, and one row of the asked columns per minute
 * under {@link #SERIES_DATA}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5523)
public class P5523Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * Static fields are set up in textual order. REGISTRY is declared above these fields, so it
     * already exists when each register call runs; declared below them, it would still be null at
     * that point.
     */
    public static final SocketField<Long, Int64Parser> AMOUNT =
            REGISTRY.register((short) 1, SocketField.of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AVG_PRICE =
            REGISTRY.register((short) 2, SocketField.of("$avgprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_VALUE =
            REGISTRY.register((short) 3, SocketField.of("$buyvalue", Int64Parser.INSTANCE));
    /**
     * Goes on the wire as one unsigned byte taken from ClearLocal.toValue: NO is sent as 0 and YES
     * as 1.
     */
    public static final SocketField<ClearLocal, SocketEnumParser<ClearLocal, Short>> CLEAR_LOCAL =
            REGISTRY.register((short) 4,
                    SocketField.of("$clearlocal", SocketEnumParser.of(ClearLocal.class, UInt8Parser.INSTANCE)));
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register((short) 5, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT_AFTER_CLOSE =
            REGISTRY.register((short) 6, SocketField.of("$countafterclose", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT_BEFORE_OPEN =
            REGISTRY.register((short) 7, SocketField.of("$countbeforeopen", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_CURSOR =
            REGISTRY.register((short) 8, SocketField.of("$cursor", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DATA_COUNT =
            REGISTRY.register((short) 9, SocketField.of("$datacount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DATA_TYPE =
            REGISTRY.register((short) 10, SocketField.of("$datatype", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DATA_VALUE =
            REGISTRY.register((short) 11, SocketField.of("$datavalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAYS =
            REGISTRY.register((short) 12, SocketField.of("$days", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH =
            REGISTRY.register((short) 13, SocketField.of("$decimallength", Int16Parser.INSTANCE));
    /**
     * Written first in the request and read first in the answer, so the id sent comes back at the
     * head of its answer.
     */
    public static final SocketField<Integer, Int32Parser> FILTER_ID =
            REGISTRY.register((short) 14, SocketField.of("$filterid", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE =
            REGISTRY.register((short) 15, SocketField.of("$highprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE =
            REGISTRY.register((short) 16, SocketField.of("$lowprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_AVG =
            REGISTRY.register((short) 17, SocketField.of("$minuteavg", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_DATA =
            REGISTRY.register((short) 18, SocketField.of("$minutedata", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_EXTRA =
            REGISTRY.register((short) 19, SocketField.of("$minuteextra", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_HIGH =
            REGISTRY.register((short) 20, SocketField.of("$minutehigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_LOW =
            REGISTRY.register((short) 21, SocketField.of("$minutelow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_PRICE =
            REGISTRY.register((short) 22, SocketField.of("$minuteprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_TIME =
            REGISTRY.register((short) 23, SocketField.of("$minutetime", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_VOLUME =
            REGISTRY.register((short) 24, SocketField.of("$minutevolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POSITION =
            REGISTRY.register((short) 25, SocketField.of("$position", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_COUNT =
            REGISTRY.register((short) 26, SocketField.of("$precount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            REGISTRY.register((short) 27, SocketField.of("$price", Int64Parser.INSTANCE));
    /**
     * A data key, not a registered column. It has no id and no parser, so it cannot appear in
     * FIELDS; decode fills it with the row list, and Fields5523 exposes it as DATA_LIST.
     */
    public static final DataKey<List<DataBundle>> MINUTES = DataKey.of("$seriesdata");
    public static final SocketField<Short, Int16Parser> SHOW_DECIMAL_LENGTH =
            REGISTRY.register((short) 28, SocketField.of("$showdecimallength", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME =
            REGISTRY.register((short) 29, SocketField.of("$time", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME_SELECTION =
            REGISTRY.register((short) 30, SocketField.of("$timeselection", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT =
            REGISTRY.register((short) 31, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            REGISTRY.register((short) 32, SocketField.of("$volume", Int64Parser.INSTANCE));
    /**
     * The column list is a one-byte count followed by one unsigned byte per column id, resolved
     * through REGISTRY. That allows at most 255 columns and needs every id to fit a byte, as 1 to
     * 32 do here. The same field serves both directions: encode writes the asked columns, and
     * decode reads the columns the answer carries.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with a ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * PUSH_TYPE comes from CommonProtocolFields and sits between the id and the code. For example,
     * asking for MINUTE_TIME and MINUTE_PRICE ends the request with the count 2 followed by the
     * ids 23 and 22.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(FILTER_ID, PUSH_TYPE, CODE, KEY_CURSOR, DAYS, CLEAR_LOCAL, FIELDS).write(request, os);
        return os.toByteArray();
    }

    /**
     * The answer header has its own order. The cursor and the day count are not echoed,
     * CLEAR_LOCAL comes back third, and the two counts and both decimal lengths appear only in the
     * answer. The column list is read last, because the rows that follow depend on it.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(FILTER_ID, CODE, CLEAR_LOCAL, PRE_COUNT, TOTAL_COUNT,
                DECIMAL_LENGTH, SHOW_DECIMAL_LENGTH, FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // Each row holds exactly the columns of the FIELDS just read, in that order. With
        // [MINUTE_TIME, MINUTE_PRICE], a row is a 32-bit time followed by a 64-bit price. The
        // unsigned 16-bit count allows up to 65535 rows, and a count of zero stores an empty list.
        response.put(MINUTES, rows);
        return response;
    }
}
