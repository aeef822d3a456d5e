/*
 * Describes the 5081 series request. An interval, a start time, a stock code, a time and the
 * wanted column ids go out. The answer head carries the code, the time and the column list, and
 * the rows are filed as a list under SERIES_DATA. CODE and TIME are registered as columns 1 and 2
 * and are also plain request and head fields, so one constant serves both uses. The eight amount
 * columns are 32-bit integers with ids 3 to 10.
 */
package com.elveza.android.sdk.net.socket.protocol.p5081;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5081.dto.RequestInterval;

import java.util.List;

/**
 * Buy and sell amount series by order size of a stock (protocol 5081).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5081)
public class P5081Protocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Built from RequestInterval, whose only value, MIN1, sends the short 1.
     */
    public static final SocketField<RequestInterval, SocketEnumParser<RequestInterval, Short>> INTERVAL = SocketField.of("$INTERVAL", enumField(RequestInterval.class));
    /**
     * A 64-bit start time, unlike TIME, which is a 32-bit column.
     */
    public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$START_TIME", Int64Parser.INSTANCE);
    /**
     * Registered as column 1 while also listed in requestFields and headFields.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    /**
     * Registered as column 2 and also sent and read as a plain field; it is 32-bit, so it is
     * narrower than START_TIME.
     */
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register((short) 2,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    /**
     * Declared after COLUMN_IDS so the map exists when FieldIdParser.of receives it. The amount
     * columns registered below still go into that same final map object.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$SERIES_DATA");
    /**
     * Ids run in buy and sell pairs by size: small 3/4, medium 5/6, large 7/8, super 9/10. So a
     * size at zero-based index i has buy 3 + 2i and sell 4 + 2i; for example, large (i = 2) gives
     * 7 and 8. Values are 32-bit, up to 2147483647.
     */
    public static final SocketField<Integer, Int32Parser> SMALL_BUY = COLUMN_IDS.register((short) 3,
            SocketField.of("$SMALL_BUY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SMALL_SELL = COLUMN_IDS.register((short) 4,
            SocketField.of("$SMALL_SELL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MEDIUM_BUY = COLUMN_IDS.register((short) 5,
            SocketField.of("$MEDIUM_BUY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MEDIUM_SELL = COLUMN_IDS.register((short) 6,
            SocketField.of("$MEDIUM_SELL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_BUY = COLUMN_IDS.register((short) 7,
            SocketField.of("$LARGE_BUY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_SELL = COLUMN_IDS.register((short) 8,
            SocketField.of("$LARGE_SELL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_BUY = COLUMN_IDS.register((short) 9,
            SocketField.of("$SUPER_BUY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_SELL = COLUMN_IDS.register((short) 10,
            SocketField.of("$SUPER_SELL", Int32Parser.INSTANCE));

    /**
     * Sends interval, start time, code, time and column list, in that order.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {INTERVAL, START_TIME, CODE, TIME, REQUEST_FIELDS};
    }

    /**
     * The head carries the code and time of the series as well as the column list.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, TIME, REQUEST_FIELDS};
    }

    /**
     * REQUEST_FIELDS is both sent and read back, so both directions share COLUMN_IDS.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    /**
     * SERIES_DATA holds the series points as a list of bundles.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SERIES_DATA};
    }
}
