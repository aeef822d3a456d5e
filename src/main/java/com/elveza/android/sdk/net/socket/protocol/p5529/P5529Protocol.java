/*
 * Turns a DataBundle request for pre or post market minutes into bytes, and turns the answer bytes
 * back into a DataBundle. encode writes a fixed sequence of fields, starting with the filter id
 * and then the inherited PUSH_TYPE. decode reads a fixed header that ends with the list of asked
 * columns, then reads each minute row with exactly those columns. Column ids are resolved through
 * P5513Protocol.REGISTRY, not this class's REGISTRY, so rows carry 5513 columns. The Object
 * overloads only cast and forward to the typed ones.
 */
package com.elveza.android.sdk.net.socket.protocol.p5529;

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
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.NeedClean;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 盘前盘后分时 (5529): the pre or post market minutes of one code. The answer repeats the request id and
 * code and carries one row of the asked columns per minute under {@link #SERIES_DATA}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5529)
public class P5529Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * Each register call pairs a short id with a field and its value parser; ids 1 to 9 are spread
     * over the request and header fields below.
     */
    public static final SocketField<Long, Int64Parser> CLOSE_PRICE =
            REGISTRY.register((short) 1, SocketField.of("$closeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_CURSOR =
            REGISTRY.register((short) 2, SocketField.of("$cursor", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DATA_COUNT =
            REGISTRY.register((short) 3, SocketField.of("$datacount", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH =
            REGISTRY.register((short) 4, SocketField.of("$decimallength", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FILTER_ID =
            REGISTRY.register((short) 5, SocketField.of("$filterid", Int32Parser.INSTANCE));
    /**
     * Read as one unsigned byte and mapped to the NeedClean constant with that value, so 0 gives
     * NO and 1 gives YES.
     */
    public static final SocketField<NeedClean, SocketEnumParser<NeedClean, Short>> NEED_CLEAN =
            REGISTRY.register((short) 6,
                    SocketField.of("$needclean", SocketEnumParser.of(NeedClean.class, UInt8Parser.INSTANCE)));
    /**
     * SERIES_DATA has no id and no parser of its own, because decode fills it with the rows it
     * parses after the header.
     */
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$seriesdata");
    public static final SocketField<Short, Int16Parser> SHOW_DECIMAL_LENGTH =
            REGISTRY.register((short) 7, SocketField.of("$showdecimallength", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register((short) 8, SocketField.of("$stockcode", StringParser.INSTANCE));
    public static final SocketField<TimeFlag, SocketEnumParser<TimeFlag, Short>> TIME_FLAG =
            REGISTRY.register((short) 9,
                    SocketField.of("$timeflag", SocketEnumParser.of(TimeFlag.class, UInt8Parser.INSTANCE)));
    /**
     * Written and read as one unsigned byte of count, then one unsigned byte per column id looked
     * up in the 5513 registry. Asking for two columns with ids 3 and 7 puts the bytes 2, 3, 7 on
     * the wire.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(P5513Protocol.REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with ClassCastException before anything is
        // written.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Each of the six fields below is taken from the request bundle and written in that order, and
     * the bytes are returned as they stand.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(FILTER_ID, PUSH_TYPE, CODE, TIME_FLAG, KEY_CURSOR, REQUEST_FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // REQUEST_FIELDS is the last header item because the row parser below is built from the
        // columns it lists, so the rows can only be read after it.
        DataBundle response = CompositeParser.of(FILTER_ID, CODE, NEED_CLEAN, DATA_COUNT, CLOSE_PRICE,
                DECIMAL_LENGTH, SHOW_DECIMAL_LENGTH, REQUEST_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(REQUEST_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The row count is its own unsigned 16-bit prefix, read separately from DATA_COUNT in the
        // header. With three columns listed and a prefix of 2, two bundles of three values each
        // are stored here next to the header values.
        response.put(SERIES_DATA, rows);
        return response;
    }
}
