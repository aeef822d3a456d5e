/*
 * Declares the watch-list quote table that @Nature tags as protocol 5059 on the LINUX server type,
 * as a set of static SocketFields plus four overrides that hand those fields to QuoteTableCodec.
 * The request is a fixed list of fields, the head is the request id followed by the column list,
 * and rows are kept under RESPONSE_LIST. Each column a row may hold is registered in COLUMN_IDS
 * under a short id from 1 to 32, so a column list read as int16 ids can be turned back into these
 * same field objects. No coding logic lives here. P5059Request shares COLUMN_IDS and aliases many
 * of these fields, so changing an id or a parser here changes that class as well.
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
 * Watch-list quotes (protocol 5059): the asked codes with the asked columns, sorted.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5059)
public class P5059Codec extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * The request fields start here, and none of them up to COUNT is registered in COLUMN_IDS, so
     * none can be named as a row column. Array fields such as this one put a UInt16 length in
     * front of their StringParser elements.
     */
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = SocketField.of("$STOCK_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> STOCK_COUNT = SocketField.of("$STOCK_COUNT", Int32Parser.INSTANCE);
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE = SocketField.of("$REQUEST_TYPE", enumField(RequestType.class));
    public static final SocketField<Integer, Int32Parser> START_INDEX = SocketField.of("$START_INDEX", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> CATEGORY = SocketField.of("$CATEGORY", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> CLIENT_TYPE = SocketField.of("$CLIENT_TYPE", Int16Parser.INSTANCE);
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = SocketField.of("$SORT_TYPE", enumField(SortType.class));
    public static final SocketField<Integer, Int32Parser> START = SocketField.of("$START", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> SORT_FIELD = SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> CODES = SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT = SocketField.of("$COUNT", Int32Parser.INSTANCE);
    /**
     * COLUMN_IDS is declared above every register call because static fields initialize in source
     * order; if it were moved below this line, the call would run on null. Id 1 makes REQUEST_ID a
     * request field, a head field and also a column that a row may hold.
     */
    public static final SocketField<Integer, Int32Parser> REQUEST_ID = COLUMN_IDS.register((short) 1,
            SocketField.of("$REQUEST_ID", Int32Parser.INSTANCE));
    /**
     * The column list is a UInt16 count followed by that many Int16 ids. FieldIdParser resolves
     * each id through COLUMN_IDS to the SocketField registered under it, so the ids 2 and 10 would
     * give the array {CODE, PRICE}.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * The key that rowKeys names for the row bundles. P5059Request uses its own RESULT_LIST key in
     * its place.
     */
    public static final DataKey<List<DataBundle>> RESPONSE_LIST = DataKey.of("$RESPONSE_LIST");
    /**
     * Column ids 2 to 32 follow in one gapless run. P5059Request registers 33 to 42 in the same
     * mapper, so once both classes are loaded, ids 1 to 42 are taken, and a new column here would
     * need an id outside that range to stay apart.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 2,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register((short) 3,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TRADE_STATUS = COLUMN_IDS.register((short) 4,
            SocketField.of("$TRADE_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_ATTRIBUTE = COLUMN_IDS.register((short) 5,
            SocketField.of("$DISPLAY_ATTRIBUTE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL = COLUMN_IDS.register((short) 6,
            SocketField.of("$DECIMAL", Int16Parser.INSTANCE));
    /**
     * LAST_PRICE (id 7) and PRICE (id 10) are separate columns, and so are LAST_CLOSE_PRICE (8)
     * and PRE_CLOSE (11). A column list that asks for one of a pair does not fill the other.
     */
    public static final SocketField<Long, Int64Parser> LAST_PRICE = COLUMN_IDS.register((short) 7,
            SocketField.of("$LAST_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LAST_CLOSE_PRICE = COLUMN_IDS.register((short) 8,
            SocketField.of("$LAST_CLOSE_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MARKET = COLUMN_IDS.register((short) 9,
            SocketField.of("$MARKET", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE = COLUMN_IDS.register((short) 10,
            SocketField.of("$PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_CLOSE = COLUMN_IDS.register((short) 11,
            SocketField.of("$PRE_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT = COLUMN_IDS.register((short) 12,
            SocketField.of("$AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = COLUMN_IDS.register((short) 13,
            SocketField.of("$VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE = COLUMN_IDS.register((short) 14,
            SocketField.of("$AMPLITUDE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE_BASE = COLUMN_IDS.register((short) 15,
            SocketField.of("$AMPLITUDE_BASE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CURRENT_VOLUME = COLUMN_IDS.register((short) 16,
            SocketField.of("$CURRENT_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO = COLUMN_IDS.register((short) 17,
            SocketField.of("$VOLUME_RATIO", Int32Parser.INSTANCE));
    /**
     * BID_PRICE and ASK_PRICE decode to Integer through Int32Parser, whereas PRICE and LAST_PRICE
     * decode to Long, so code that reads several price columns has to handle both types.
     */
    public static final SocketField<Integer, Int32Parser> BID_PRICE = COLUMN_IDS.register((short) 18,
            SocketField.of("$BID_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ASK_PRICE = COLUMN_IDS.register((short) 19,
            SocketField.of("$ASK_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE = COLUMN_IDS.register((short) 20,
            SocketField.of("$TURNOVER_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_SHARES = COLUMN_IDS.register((short) 21,
            SocketField.of("$TOTAL_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_PROFIT = COLUMN_IDS.register((short) 22,
            SocketField.of("$NET_PROFIT", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EPS = COLUMN_IDS.register((short) 23,
            SocketField.of("$EPS", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_ASSETS = COLUMN_IDS.register((short) 24,
            SocketField.of("$NET_ASSETS", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_SHARES = COLUMN_IDS.register((short) 25,
            SocketField.of("$FLOAT_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register((short) 26,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register((short) 27,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ORDER_RATIO = COLUMN_IDS.register((short) 28,
            SocketField.of("$ORDER_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PE_RATIO = COLUMN_IDS.register((short) 29,
            SocketField.of("$PE_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PB_RATIO = COLUMN_IDS.register((short) 30,
            SocketField.of("$PB_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_MARKET_VALUE = COLUMN_IDS.register((short) 31,
            SocketField.of("$TOTAL_MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_MARKET_VALUE = COLUMN_IDS.register((short) 32,
            SocketField.of("$FLOAT_MARKET_VALUE", Int64Parser.INSTANCE));
    /** The sort field numbers of the columns. */

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Thirteen request fields, in this fixed order. REQUEST_ID and REQUEST_FIELDS close the
        // list, and those same two objects make up the whole head. SORT_FIELD here is the Int16
        // field, unlike the Int32 field that P5059Request declares under the same name. Each call
        // builds a new array, so a caller that changes the returned array does not change what
        // later calls return.
        return new SocketField<?, ?>[] {STOCK_CODES, STOCK_COUNT, REQUEST_TYPE, START_INDEX, CATEGORY, CLIENT_TYPE, SORT_TYPE, START, SORT_FIELD, CODES, COUNT, REQUEST_ID, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The head is the request id followed by the column list, and both are the same objects
        // that end requestFields.
        return new SocketField<?, ?>[] {REQUEST_ID, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        // REQUEST_FIELDS is also the last head field, so the column list is part of the head and
        // is decoded through COLUMN_IDS.
        return REQUEST_FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // A single row key, which holds a List of DataBundle as RESPONSE_LIST declares.
        return new DataKey<?>[] {RESPONSE_LIST};
    }
}
