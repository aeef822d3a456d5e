/*
 * Gives protocol 5059 a second table codec whose constants carry the names the watch-list pages
 * use, and most of them are aliases of P5059Codec fields rather than new ones. It shares
 * P5059Codec.COLUMN_IDS and registers ten more columns in it under ids 33 to 42, so both classes
 * resolve column ids through one table. Its request list has nine fields against P5059Codec's
 * thirteen. SORT_TYPE, REQUEST_TYPE, START_INDEX, SORT_FIELD, CODES, COUNT and REQUEST_FIELDS are
 * new SocketField objects, while requestIdKey is P5059Codec.REQUEST_ID itself. Rows are keyed by
 * RESULT_LIST instead of RESPONSE_LIST.
 */
package com.elveza.android.sdk.net.socket.protocol.p5059;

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
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;

import java.util.List;

/**
 * Watch-list quotes (protocol 5059) under the names the watch-list pages use.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5059)
public class P5059Request extends QuoteTableCodec {

    /** The ids of the columns a row can hold: the one column table of protocol 5059, {@link P5059Codec}'s. */
    public static final FieldIdMapper COLUMN_IDS = P5059Codec.COLUMN_IDS;

    /**
     * These request fields are new objects, distinct from P5059Codec's fields of the same name
     * even where the parser matches, as it does for SORT_TYPE and CODES.
     */
    public static final SocketField<Short, Int16Parser> RESERVED_FLAG = SocketField.of("$RESERVED_FLAG", Int16Parser.INSTANCE);
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = SocketField.of("$SORT_TYPE", enumField(SortType.class));
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE = SocketField.of("$REQUEST_TYPE", enumField(RequestType.class));
    public static final SocketField<Integer, Int32Parser> START_INDEX = SocketField.of("$START_INDEX", Int32Parser.INSTANCE);
    /**
     * An Int32 field, whereas P5059Codec.SORT_FIELD is Int16, so a caller must give an Integer
     * here but a Short to that class.
     */
    public static final SocketField<Integer, Int32Parser> SORT_FIELD = SocketField.of("$SORT_FIELD", Int32Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> CODES = SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT = SocketField.of("$COUNT", Int32Parser.INSTANCE);
    /**
     * The lower-case names startPositionKey, sortFieldKey and sortDirectionKey are the very field
     * objects declared above, so setting a value under either name uses the same field.
     */
    public static final SocketField<Integer, Int32Parser> startPositionKey = START_INDEX;
    public static final SocketField<Integer, Int32Parser> sortFieldKey = SORT_FIELD;
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> sortDirectionKey = SORT_TYPE;
    /**
     * The same object as P5059Codec.REQUEST_ID, column id 1, so both codecs share the request id
     * field.
     */
    public static final SocketField<Integer, Int32Parser> requestIdKey = P5059Codec.REQUEST_ID;
    /**
     * A new field object that reads ids through the shared COLUMN_IDS, so it resolves ids 1 to 32
     * from P5059Codec as well as the ids 33 to 42 added here.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    /**
     * Several names point at one column. CODE_WITH_MARKET, CODE and fieldCodeKey are all id 2, and
     * DECIMAL_NUM and PRICE_PRECISION are both id 6.
     */
    public static final SocketField<String, StringParser> CODE_WITH_MARKET = P5059Codec.CODE;
    /**
     * LAST_SALE and fieldPriceKey are PRICE, id 10, a different column from LAST_PRICE, which is
     * id 7. YESTERDAY_CLOSE_PRICE and PRE_CLOSE are both id 11.
     */
    public static final SocketField<Long, Int64Parser> LAST_SALE = P5059Codec.PRICE;
    public static final SocketField<String, StringParser> NAME = P5059Codec.NAME;
    public static final SocketField<Short, Int16Parser> DECIMAL_NUM = P5059Codec.DECIMAL;
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE_PRICE = P5059Codec.PRE_CLOSE;
    /**
     * Reading P5059Codec.COLUMN_IDS above initializes P5059Codec first, so ids 1 to 32 are already
     * registered when this class adds id 33. The ids chosen here start after 32, so the two
     * classes' ids do not overlap.
     */
    public static final SocketField<Long, Int64Parser> HIGH_PRICE = COLUMN_IDS.register((short) 33,
            SocketField.of("$HIGH_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE = COLUMN_IDS.register((short) 34,
            SocketField.of("$LOW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TRADE_VOLUME = P5059Codec.VOLUME;
    public static final SocketField<Long, Int64Parser> TRADE_AMOUNT = P5059Codec.AMOUNT;
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATIO = P5059Codec.TURNOVER_RATE;
    public static final SocketField<Integer, Int32Parser> LIANG_BI = P5059Codec.VOLUME_RATIO;
    public static final SocketField<Short, Int16Parser> TRADE_STATUS = P5059Codec.TRADE_STATUS;
    public static final SocketField<Long, Int64Parser> TOTAL_SHARES = P5059Codec.TOTAL_SHARES;
    public static final SocketField<Long, Int64Parser> NET_SHARES = P5059Codec.FLOAT_SHARES;
    /**
     * PE_VALUE is a new Int64 column with id 35, separate from P5059Codec.PE_RATIO, which is the
     * Int32 column with id 29.
     */
    public static final SocketField<Long, Int64Parser> PE_VALUE = COLUMN_IDS.register((short) 35,
            SocketField.of("$PE_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PE_TYPE = COLUMN_IDS.register((short) 36,
            SocketField.of("$PE_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> GROWTH_3MIN = COLUMN_IDS.register((short) 37,
            SocketField.of("$GROWTH_3MIN", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NOW_HAND = COLUMN_IDS.register((short) 38,
            SocketField.of("$NOW_HAND", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> BS_FLAG = COLUMN_IDS.register((short) 39,
            SocketField.of("$BS_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_VALUE = COLUMN_IDS.register((short) 40,
            SocketField.of("$NET_VALUE", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = P5059Codec.CODE;
    public static final SocketField<Short, Int16Parser> PRICE_PRECISION = P5059Codec.DECIMAL;
    public static final SocketField<Long, Int64Parser> LAST_PRICE = P5059Codec.LAST_PRICE;
    public static final SocketField<Long, Int64Parser> PRE_CLOSE = P5059Codec.PRE_CLOSE;
    public static final SocketField<String, StringParser> fieldCodeKey = P5059Codec.CODE;
    public static final SocketField<String, StringParser> fieldNameKey = P5059Codec.NAME;
    public static final SocketField<Long, Int64Parser> fieldPriceKey = P5059Codec.PRICE;
    public static final SocketField<Integer, Int32Parser> fieldChangeKey = P5059Codec.CHANGE;
    public static final SocketField<Integer, Int32Parser> fieldChangeRateKey = P5059Codec.CHANGE_RATE;
    public static final SocketField<Long, Int64Parser> fieldVolumeKey = P5059Codec.VOLUME;
    /**
     * sortKeyTwo and sortKeyThree are registered as ordinary columns 41 and 42 and decode to
     * Integer.
     */
    public static final SocketField<Integer, Int32Parser> sortKeyTwo = COLUMN_IDS.register((short) 41,
            SocketField.of("$sortKeyTwo", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> sortKeyThree = COLUMN_IDS.register((short) 42,
            SocketField.of("$sortKeyThree", Int32Parser.INSTANCE));
    /** The sort field numbers of the columns. */

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Nine request fields, in this fixed order, ending with requestIdKey and REQUEST_FIELDS,
        // which are also the head. Each call returns a new array.
        return new SocketField<?, ?>[] {RESERVED_FLAG, SORT_TYPE, REQUEST_TYPE, START_INDEX, SORT_FIELD, CODES, COUNT, requestIdKey, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The head holds the shared request id field and then this class's own column list field.
        return new SocketField<?, ?>[] {requestIdKey, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        // The column list is REQUEST_FIELDS, which is also the last head field.
        return REQUEST_FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // Rows are keyed by RESULT_LIST, so code that reads rows decoded by this class has to look
        // under that key and not under RESPONSE_LIST.
        return new DataKey<?>[] {RESULT_LIST};
    }
}
