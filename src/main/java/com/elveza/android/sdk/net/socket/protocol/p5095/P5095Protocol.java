/*
 * Maps the minute trend of protocol 5095 onto the shared quote table codec with column ids 1 to
 * 31. The request sends start time, cursor, filter id, stock code, request index, code and a
 * column list. The answer head gives back filter id and stock code, adds several counts and the
 * column list. Decoded rows are kept as a list of bundles under SERIES_DATA. COLUMN_IDS is filled
 * by the static field initialisers in declaration order, and REQUEST_FIELDS uses it to turn ids
 * into fields; Protocol5095 reuses these same field objects under other names.
 */
package com.elveza.android.sdk.net.socket.protocol.p5095;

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
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;

import java.util.List;

/**
 * Minute trend of a stock (protocol 5095): one row per minute with the asked columns.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5095)
public class P5095Protocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * START_TIME through REQUEST_INDEX are request-only fields. None is registered in COLUMN_IDS,
     * so none can be named by a column id.
     */
    public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$START_TIME", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> KEY_CURSOR = SocketField.of("$KEY_CURSOR", Int64Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> FILTER_ID = SocketField.of("$FILTER_ID", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> STOCK_CODE = SocketField.of("$STOCK_CODE", StringParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> REQUEST_INDEX = SocketField.of("$REQUEST_INDEX", Int64Parser.INSTANCE);
    /**
     * Id 1. It is sent in the request and read in the answer head, besides being selectable as a
     * column.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    /**
     * The column list is an unsigned 16-bit count followed by one 16-bit id per field, resolved
     * through COLUMN_IDS. The ids are the wire values, so renumbering a registration below changes
     * which column a request asks for.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * Ids 2 to 6 are the counts the answer head carries between CODE and the column list.
     */
    public static final SocketField<Integer, Int32Parser> COUNT_BEFORE_OPEN = COLUMN_IDS.register((short) 2,
            SocketField.of("$COUNT_BEFORE_OPEN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DATA_COUNT = COLUMN_IDS.register((short) 3,
            SocketField.of("$DATA_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_COUNT = COLUMN_IDS.register((short) 4,
            SocketField.of("$PRE_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = COLUMN_IDS.register((short) 5,
            SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRAILING_COUNT = COLUMN_IDS.register((short) 6,
            SocketField.of("$TRAILING_COUNT", Int32Parser.INSTANCE));
    /**
     * This is not a socket field but the key that rowKeys names. The decoded rows are stored under
     * it as a List with one DataBundle per row.
     */
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$SERIES_DATA");
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register((short) 7,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    /**
     * Read as a signed 64-bit value, whereas MinuteTrendProtocol reads its PRICE column as 32
     * bits. The two classes expect different widths for their price columns.
     */
    public static final SocketField<Long, Int64Parser> PRICE = COLUMN_IDS.register((short) 8,
            SocketField.of("$PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AVG_PRICE = COLUMN_IDS.register((short) 9,
            SocketField.of("$AVG_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = COLUMN_IDS.register((short) 10,
            SocketField.of("$VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT = COLUMN_IDS.register((short) 11,
            SocketField.of("$AMOUNT", Int64Parser.INSTANCE));
    /**
     * NAV and POSITION are 32-bit columns here, while MinuteTrendProtocol's NET_VALUE and HOLDING
     * are 64-bit.
     */
    public static final SocketField<Integer, Int32Parser> NAV = COLUMN_IDS.register((short) 12,
            SocketField.of("$NAV", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> POSITION = COLUMN_IDS.register((short) 13,
            SocketField.of("$POSITION", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH_PRICE = COLUMN_IDS.register((short) 14,
            SocketField.of("$HIGH_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW_PRICE = COLUMN_IDS.register((short) 15,
            SocketField.of("$LOW_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_VALUE = COLUMN_IDS.register((short) 16,
            SocketField.of("$BUY_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_VALUE = COLUMN_IDS.register((short) 17,
            SocketField.of("$SELL_VALUE", Int64Parser.INSTANCE));
    /**
     * The same CleanStatus enum as in MinuteTrendProtocol, registered here as column 18 instead of
     * 2.
     */
    public static final SocketField<CleanStatus, SocketEnumParser<CleanStatus, Short>> CLEAN_STATUS = COLUMN_IDS.register((short) 18,
            SocketField.of("$CLEAN_STATUS", enumField(CleanStatus.class)));
    public static final SocketField<Integer, Int32Parser> COUNT_AFTER_CLOSE = COLUMN_IDS.register((short) 19,
            SocketField.of("$COUNT_AFTER_CLOSE", Int32Parser.INSTANCE));
    /**
     * Ids 20 to 26 form a second set of per-minute columns beside TIME, PRICE and AVG_PRICE. Each
     * is a signed 32-bit value except MINUTE_VOLUME, which is 64 bits.
     */
    public static final SocketField<Integer, Int32Parser> MINUTE_TIME = COLUMN_IDS.register((short) 20,
            SocketField.of("$MINUTE_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_PRICE = COLUMN_IDS.register((short) 21,
            SocketField.of("$MINUTE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_AVG = COLUMN_IDS.register((short) 22,
            SocketField.of("$MINUTE_AVG", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_VOLUME = COLUMN_IDS.register((short) 23,
            SocketField.of("$MINUTE_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_EXTRA = COLUMN_IDS.register((short) 24,
            SocketField.of("$MINUTE_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_HIGH = COLUMN_IDS.register((short) 25,
            SocketField.of("$MINUTE_HIGH", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_LOW = COLUMN_IDS.register((short) 26,
            SocketField.of("$MINUTE_LOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TIME_SELECTION = COLUMN_IDS.register((short) 27,
            SocketField.of("$TIME_SELECTION", Int32Parser.INSTANCE));
    /**
     * A 16-bit column, unlike the columns around it. DATA_VALUE, which follows it, is 64 bits.
     */
    public static final SocketField<Short, Int16Parser> DATA_TYPE = COLUMN_IDS.register((short) 28,
            SocketField.of("$DATA_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DATA_VALUE = COLUMN_IDS.register((short) 29,
            SocketField.of("$DATA_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MINUTE_DATA = COLUMN_IDS.register((short) 30,
            SocketField.of("$MINUTE_DATA", Int32Parser.INSTANCE));
    /** The trade minute reader's (Minute5095Parser, through Protocol5095) own column. */
    public static final SocketField<Long, Int64Parser> COUNT = COLUMN_IDS.register((short) 31,
            SocketField.of("$COUNT", Int64Parser.INSTANCE));

    /**
     * Request order is the five request-only fields, then CODE, then the column list. CODE and
     * REQUEST_FIELDS are both read back in the answer head.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {START_TIME, KEY_CURSOR, FILTER_ID, STOCK_CODE, REQUEST_INDEX, CODE, REQUEST_FIELDS};
    }

    /**
     * TOTAL_COUNT and PRE_COUNT are read here as head fields. Protocol5095 reads the same field
     * objects as row columns instead.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        // the request's FILTER_ID and STOCK_CODE given back first
        return new SocketField<?, ?>[] {FILTER_ID, STOCK_CODE, CODE, COUNT_BEFORE_OPEN, DATA_COUNT, PRE_COUNT, TOTAL_COUNT, TRAILING_COUNT, REQUEST_FIELDS};
    }

    /**
     * Row columns come from the list held under REQUEST_FIELDS, so one answer can carry any subset
     * of ids 1 to 31.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    /**
     * SERIES_DATA is the only row key, so all rows of an answer go into one list.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SERIES_DATA};
    }
}
