package com.elveza.android.sdk.net.socket.protocol.p5028;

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
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;

import java.util.List;

/**
 * Sorted quote list of a block, option chain or field set (protocol 5028).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5028)
public class P5028Field extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> STOCK_TYPE = COLUMN_IDS.register(1,
            SocketField.of("$STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> START_INDEX = COLUMN_IDS.register(2,
            SocketField.of("$START_INDEX", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> COUNT = COLUMN_IDS.register(3,
            SocketField.of("$COUNT", Int16Parser.INSTANCE));
    public static final SocketField<FieldIdArrayType, SocketEnumParser<FieldIdArrayType, Short>> FIELD_ID_ARRAY_TYPE = COLUMN_IDS.register(4,
            SocketField.of("$FIELD_ID_ARRAY_TYPE", SocketEnumParser.of(FieldIdArrayType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_START = COLUMN_IDS.register(5,
            SocketField.of("$REQ_START", Int16Parser.INSTANCE));
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> REQ_STOCK_TYPE = COLUMN_IDS.register(6,
            SocketField.of("$REQ_STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> REQ_BAN_KUAI_TYPE = COLUMN_IDS.register(7,
            SocketField.of("$REQ_BAN_KUAI_TYPE", SocketEnumParser.of(BanKuaiType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_COUNT = COLUMN_IDS.register(8,
            SocketField.of("$REQ_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> REQ_CODES = COLUMN_IDS.register(9,
            SocketField.of("$REQ_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_BAN_KUAI_ID = COLUMN_IDS.register(10,
            SocketField.of("$REQ_BAN_KUAI_ID", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> START = COLUMN_IDS.register(11,
            SocketField.of("$START", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXPIRY_DATE = COLUMN_IDS.register(12,
            SocketField.of("$EXPIRY_DATE", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_CODE = COLUMN_IDS.register(13,
            SocketField.of("$UNDERLYING_CODE", StringParser.INSTANCE));
    public static final SocketField<OptionListType, SocketEnumParser<OptionListType, Short>> OPTION_LIST_TYPE = COLUMN_IDS.register(14,
            SocketField.of("$OPTION_LIST_TYPE", SocketEnumParser.of(OptionListType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> BLOCK_CODE = COLUMN_IDS.register(15,
            SocketField.of("$BLOCK_CODE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> START_POSITION = COLUMN_IDS.register(16,
            SocketField.of("$START_POSITION", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> REQUEST_COUNT = COLUMN_IDS.register(17,
            SocketField.of("$REQUEST_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> BLOCK_ID = COLUMN_IDS.register(18,
            SocketField.of("$BLOCK_ID", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SORT_FIELD = COLUMN_IDS.register(19,
            SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = COLUMN_IDS.register(20,
            SocketField.of("$SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<String[], ArrayParser<String>> CODES = COLUMN_IDS.register(21,
            SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_SORT_FIELD = COLUMN_IDS.register(22,
            SocketField.of("$REQ_SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> REQ_SORT_TYPE = COLUMN_IDS.register(23,
            SocketField.of("$REQ_SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register(24,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of("$FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, UInt16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> RESP_TOTAL = COLUMN_IDS.register(25,
            SocketField.of("$RESP_TOTAL", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register(26,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL = COLUMN_IDS.register(27,
            SocketField.of("$TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REFERENCE_PRICE = COLUMN_IDS.register(28,
            SocketField.of("$REFERENCE_PRICE", Int32Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    public static final SocketField<Integer, Int32Parser> LATEST_PRICE = COLUMN_IDS.register(29,
            SocketField.of("$LATEST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register(30,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME = COLUMN_IDS.register(31,
            SocketField.of("$VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT = COLUMN_IDS.register(32,
            SocketField.of("$AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> QUOTE_EXTRA = COLUMN_IDS.register(33,
            SocketField.of("$QUOTE_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN = COLUMN_IDS.register(34,
            SocketField.of("$OPEN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH = COLUMN_IDS.register(35,
            SocketField.of("$HIGH", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW = COLUMN_IDS.register(36,
            SocketField.of("$LOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_INTEREST = COLUMN_IDS.register(37,
            SocketField.of("$OPEN_INTEREST", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_SETTLEMENT = COLUMN_IDS.register(38,
            SocketField.of("$PRE_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_SETTLEMENT = COLUMN_IDS.register(39,
            SocketField.of("$CALL_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PCR = COLUMN_IDS.register(40,
            SocketField.of("$PCR", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PUT_SETTLEMENT = COLUMN_IDS.register(41,
            SocketField.of("$PUT_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> OPTION_NAME = COLUMN_IDS.register(42,
            SocketField.of("$OPTION_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PUT_IV = COLUMN_IDS.register(43,
            SocketField.of("$PUT_IV", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_IV = COLUMN_IDS.register(44,
            SocketField.of("$CALL_IV", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> IV_PRECISION = COLUMN_IDS.register(45,
            SocketField.of("$IV_PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register(46,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRECISION = COLUMN_IDS.register(47,
            SocketField.of("$PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAIN_FLOW = COLUMN_IDS.register(48,
            SocketField.of("$MAIN_FLOW", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_LARGE_FLOW = COLUMN_IDS.register(49,
            SocketField.of("$SUPER_LARGE_FLOW", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_FLOW = COLUMN_IDS.register(50,
            SocketField.of("$LARGE_FLOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE = COLUMN_IDS.register(51,
            SocketField.of("$PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_LARGE_IN = COLUMN_IDS.register(52,
            SocketField.of("$SUPER_LARGE_IN", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_LARGE_OUT = COLUMN_IDS.register(53,
            SocketField.of("$SUPER_LARGE_OUT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LARGE_IN = COLUMN_IDS.register(54,
            SocketField.of("$LARGE_IN", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LARGE_OUT = COLUMN_IDS.register(55,
            SocketField.of("$LARGE_OUT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MEDIUM_IN = COLUMN_IDS.register(56,
            SocketField.of("$MEDIUM_IN", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MEDIUM_OUT = COLUMN_IDS.register(57,
            SocketField.of("$MEDIUM_OUT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> THREE_BUY = COLUMN_IDS.register(58,
            SocketField.of("$THREE_BUY", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL = COLUMN_IDS.register(59,
            SocketField.of("$DECIMAL", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER = COLUMN_IDS.register(60,
            SocketField.of("$TURNOVER", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLATILITY = COLUMN_IDS.register(61,
            SocketField.of("$VOLATILITY", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> INTRINSIC_VALUE = COLUMN_IDS.register(62,
            SocketField.of("$INTRINSIC_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIME_VALUE = COLUMN_IDS.register(63,
            SocketField.of("$TIME_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXPIRY = COLUMN_IDS.register(64,
            SocketField.of("$EXPIRY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE = COLUMN_IDS.register(65,
            SocketField.of("$AMPLITUDE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DELTA = COLUMN_IDS.register(66,
            SocketField.of("$DELTA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VAR_LEVEL = COLUMN_IDS.register(67,
            SocketField.of("$VAR_LEVEL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REMAINING_DAYS = COLUMN_IDS.register(68,
            SocketField.of("$REMAINING_DAYS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> STRIKE_PRICE = COLUMN_IDS.register(69,
            SocketField.of("$STRIKE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPTION_EXTRA = COLUMN_IDS.register(70,
            SocketField.of("$OPTION_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> STRIKE_DECIMAL = COLUMN_IDS.register(71,
            SocketField.of("$STRIKE_DECIMAL", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_NAME = COLUMN_IDS.register(72,
            SocketField.of("$STOCK_NAME", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE = COLUMN_IDS.register(73,
            SocketField.of("$STOCK_CODE", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_PRICE = COLUMN_IDS.register(74,
            SocketField.of("$OPEN_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH_PRICE = COLUMN_IDS.register(75,
            SocketField.of("$HIGH_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW_PRICE = COLUMN_IDS.register(76,
            SocketField.of("$LOW_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_MARKET_VALUE = COLUMN_IDS.register(77,
            SocketField.of("$TOTAL_MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATING_MARKET_VALUE = COLUMN_IDS.register(78,
            SocketField.of("$CIRCULATING_MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE_PRICE = COLUMN_IDS.register(79,
            SocketField.of("$PRE_CLOSE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = COLUMN_IDS.register(80,
            SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME_RATIO = COLUMN_IDS.register(81,
            SocketField.of("$VOLUME_RATIO", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SORT_IDS = COLUMN_IDS.register(82,
            SocketField.of("$SORT_IDS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREV_CLOSE = COLUMN_IDS.register(83,
            SocketField.of("$PREV_CLOSE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMALS = COLUMN_IDS.register(84,
            SocketField.of("$DECIMALS", Int16Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELD_IDS = FIELDS;
    public static final DataKey<List<DataBundle>> RESP_ROWS = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQ_FIELDS = FIELDS;
    public static final DataKey<List<DataBundle>> ROWS = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELD_CODES = FIELDS;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> SORT_FIELD_IDS = FIELDS;
    public static final DataKey<List<DataBundle>> STOCK_LIST = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = FIELDS;

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {STOCK_TYPE, START_INDEX, COUNT, FIELD_ID_ARRAY_TYPE, REQ_START, REQ_STOCK_TYPE, REQ_BAN_KUAI_TYPE, REQ_COUNT, REQ_CODES, REQ_BAN_KUAI_ID, START, EXPIRY_DATE, UNDERLYING_CODE, OPTION_LIST_TYPE, BLOCK_CODE, START_POSITION, REQUEST_COUNT, BLOCK_ID, SORT_FIELD, SORT_TYPE, CODES, REQ_SORT_FIELD, REQ_SORT_TYPE, CODE, FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {SORT_FIELD, SORT_TYPE, CODES, REQ_SORT_FIELD, REQ_SORT_TYPE, CODE, RESP_TOTAL, NAME, TOTAL, REFERENCE_PRICE, FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {RESULT_LIST};
    }
}
