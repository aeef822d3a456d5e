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

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<Short, Int16Parser> RESERVED_FLAG = SocketField.of("$RESERVED_FLAG", Int16Parser.INSTANCE);
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = SocketField.of("$SORT_TYPE", enumField(SortType.class));
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE = SocketField.of("$REQUEST_TYPE", enumField(RequestType.class));
    public static final SocketField<Integer, Int32Parser> START_INDEX = SocketField.of("$START_INDEX", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> SORT_FIELD = SocketField.of("$SORT_FIELD", Int32Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> CODES = SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT = SocketField.of("$COUNT", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> startPositionKey = SocketField.of("$startPositionKey", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> sortFieldKey = SocketField.of("$sortFieldKey", Int16Parser.INSTANCE);
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> sortDirectionKey = SocketField.of("$sortDirectionKey", enumField(SortType.class));
    public static final SocketField<Integer, Int32Parser> requestIdKey = COLUMN_IDS.register((short) 1,
            SocketField.of("$requestIdKey", Int32Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    public static final SocketField<String, StringParser> CODE_WITH_MARKET = COLUMN_IDS.register((short) 2,
            SocketField.of("$CODE_WITH_MARKET", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LAST_SALE = COLUMN_IDS.register((short) 3,
            SocketField.of("$LAST_SALE", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register((short) 4,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_NUM = COLUMN_IDS.register((short) 5,
            SocketField.of("$DECIMAL_NUM", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE_PRICE = COLUMN_IDS.register((short) 6,
            SocketField.of("$YESTERDAY_CLOSE_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE = COLUMN_IDS.register((short) 7,
            SocketField.of("$HIGH_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE = COLUMN_IDS.register((short) 8,
            SocketField.of("$LOW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TRADE_VOLUME = COLUMN_IDS.register((short) 9,
            SocketField.of("$TRADE_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TRADE_AMOUNT = COLUMN_IDS.register((short) 10,
            SocketField.of("$TRADE_AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATIO = COLUMN_IDS.register((short) 11,
            SocketField.of("$TURNOVER_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LIANG_BI = COLUMN_IDS.register((short) 12,
            SocketField.of("$LIANG_BI", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TRADE_STATUS = COLUMN_IDS.register((short) 13,
            SocketField.of("$TRADE_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_SHARES = COLUMN_IDS.register((short) 14,
            SocketField.of("$TOTAL_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_SHARES = COLUMN_IDS.register((short) 15,
            SocketField.of("$NET_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PE_VALUE = COLUMN_IDS.register((short) 16,
            SocketField.of("$PE_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PE_TYPE = COLUMN_IDS.register((short) 17,
            SocketField.of("$PE_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> GROWTH_3MIN = COLUMN_IDS.register((short) 18,
            SocketField.of("$GROWTH_3MIN", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NOW_HAND = COLUMN_IDS.register((short) 19,
            SocketField.of("$NOW_HAND", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> BS_FLAG = COLUMN_IDS.register((short) 20,
            SocketField.of("$BS_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_VALUE = COLUMN_IDS.register((short) 21,
            SocketField.of("$NET_VALUE", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 22,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_PRECISION = COLUMN_IDS.register((short) 23,
            SocketField.of("$PRICE_PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LAST_PRICE = COLUMN_IDS.register((short) 24,
            SocketField.of("$LAST_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_CLOSE = COLUMN_IDS.register((short) 25,
            SocketField.of("$PRE_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> fieldCodeKey = COLUMN_IDS.register((short) 26,
            SocketField.of("$fieldCodeKey", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> fieldNameKey = COLUMN_IDS.register((short) 27,
            SocketField.of("$fieldNameKey", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fieldPriceKey = COLUMN_IDS.register((short) 28,
            SocketField.of("$fieldPriceKey", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fieldChangeKey = COLUMN_IDS.register((short) 29,
            SocketField.of("$fieldChangeKey", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fieldChangeRateKey = COLUMN_IDS.register((short) 30,
            SocketField.of("$fieldChangeRateKey", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> fieldVolumeKey = COLUMN_IDS.register((short) 31,
            SocketField.of("$fieldVolumeKey", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> sortKeyTwo = COLUMN_IDS.register((short) 32,
            SocketField.of("$sortKeyTwo", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> sortKeyThree = COLUMN_IDS.register((short) 33,
            SocketField.of("$sortKeyThree", Int32Parser.INSTANCE));
    /** The sort field numbers of the columns. */

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {RESERVED_FLAG, SORT_TYPE, REQUEST_TYPE, START_INDEX, SORT_FIELD, CODES, COUNT, startPositionKey, sortFieldKey, sortDirectionKey, requestIdKey, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {requestIdKey, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {RESULT_LIST};
    }
}
