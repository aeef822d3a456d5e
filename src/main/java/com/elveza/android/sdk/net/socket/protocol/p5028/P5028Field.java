/*
 * Declares the fields of a LINUX-server quote codec with protocol number 5028 and registers most
 * of them as columns. Thirteen unregistered fields carry list type, paging, block, option and
 * expiry selectors. Sixty-three fields are registered in COLUMN_IDS under the short ids 1 through
 * 63. FIELDS carries a counted array of such ids, each handled through that same mapper. The four
 * overridden hooks give QuoteTableCodec the request order, the head order, FIELDS as the column
 * list and RESULT_LIST as the row key.
 */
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

    /**
     * STOCK_TYPE and the other enum fields get their parser from enumField, inherited from
     * QuoteTableCodec and typed as a SocketEnumParser with Short values. StockType's own toValue
     * gives 32 for T32_GE_GU_QI_QUAN, for example.
     */
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> STOCK_TYPE = SocketField.of("$STOCK_TYPE", enumField(StockType.class));
    /**
     * START_INDEX and COUNT are Int16 and read as Short, so each ranges from -32768 to 32767.
     */
    public static final SocketField<Short, Int16Parser> START_INDEX = SocketField.of("$START_INDEX", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> COUNT = SocketField.of("$COUNT", Int16Parser.INSTANCE);
    /**
     * FIELD_ID_ARRAY_TYPE takes a FieldIdArrayType, whose toValue gives 0 for BYTE and 1 for
     * SHORT.
     */
    public static final SocketField<FieldIdArrayType, SocketEnumParser<FieldIdArrayType, Short>> FIELD_ID_ARRAY_TYPE = SocketField.of("$FIELD_ID_ARRAY_TYPE", enumField(FieldIdArrayType.class));
    /**
     * REQ_START, START_INDEX and START_POSITION are all Int16, but each has its own key string.
     */
    public static final SocketField<Short, Int16Parser> REQ_START = SocketField.of("$REQ_START", Int16Parser.INSTANCE);
    /**
     * REQ_BAN_KUAI_TYPE takes a BanKuaiType from ALL (0) to REGION (3). REQ_BAN_KUAI_ID,
     * BLOCK_CODE and BLOCK_ID are three separate Int16 fields with separate keys.
     */
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> REQ_BAN_KUAI_TYPE = SocketField.of("$REQ_BAN_KUAI_TYPE", enumField(BanKuaiType.class));
    public static final SocketField<Short, Int16Parser> REQ_BAN_KUAI_ID = SocketField.of("$REQ_BAN_KUAI_ID", Int16Parser.INSTANCE);
    /**
     * EXPIRY_DATE is a 32-bit Integer, unlike the 16-bit paging fields around it.
     */
    public static final SocketField<Integer, Int32Parser> EXPIRY_DATE = SocketField.of("$EXPIRY_DATE", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> UNDERLYING_CODE = SocketField.of("$UNDERLYING_CODE", StringParser.INSTANCE);
    /**
     * OPTION_LIST_TYPE takes ALL (0), CALL (1) or PUT (2).
     */
    public static final SocketField<OptionListType, SocketEnumParser<OptionListType, Short>> OPTION_LIST_TYPE = SocketField.of("$OPTION_LIST_TYPE", enumField(OptionListType.class));
    public static final SocketField<Short, Int16Parser> BLOCK_CODE = SocketField.of("$BLOCK_CODE", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> START_POSITION = SocketField.of("$START_POSITION", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> BLOCK_ID = SocketField.of("$BLOCK_ID", Int16Parser.INSTANCE);
    /**
     * From here on, each field is wrapped in COLUMN_IDS.register, which returns a field of the
     * same type, so the constant is the registered field itself. COLUMN_IDS is declared above so
     * that it already exists when these static initialisers run. Moving it below them would leave
     * it null at the first register call and fail class initialisation.
     */
    public static final SocketField<Short, Int16Parser> SORT_FIELD = COLUMN_IDS.register((short) 1,
            SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE));
    /**
     * SORT_TYPE, id 2, takes a SortType. Ids rise by one from 1 up to 63 at DECIMALS, and each id
     * is used once, so a new column would take 64.
     */
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = COLUMN_IDS.register((short) 2,
            SocketField.of("$SORT_TYPE", enumField(SortType.class)));
    /**
     * CODES is an array of strings whose count goes through UInt16Parser, so it holds 0 to 65535
     * codes. CODE, id 4, is a single string.
     */
    public static final SocketField<String[], ArrayParser<String>> CODES = COLUMN_IDS.register((short) 3,
            SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 4,
            SocketField.of("$CODE", StringParser.INSTANCE));
    /**
     * FIELDS itself is not registered. Its element count uses UInt16Parser, and each element is a
     * 16-bit id handled by FieldIdParser over COLUMN_IDS, the same mapper object the later
     * register calls keep adding to. An id of 9, for example, was registered for LATEST_PRICE.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of("$FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * RESP_TOTAL, id 5, is a 16-bit Short, while TOTAL (7) and TOTAL_COUNT (60) are 32-bit
     * Integers; all three are distinct keys.
     */
    public static final SocketField<Short, Int16Parser> RESP_TOTAL = COLUMN_IDS.register((short) 5,
            SocketField.of("$RESP_TOTAL", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register((short) 6,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL = COLUMN_IDS.register((short) 7,
            SocketField.of("$TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REFERENCE_PRICE = COLUMN_IDS.register((short) 8,
            SocketField.of("$REFERENCE_PRICE", Int32Parser.INSTANCE));
    /**
     * RESULT_LIST is a plain DataKey, not a SocketField, so it has no parser and no column id. Its
     * value is a List of DataBundle, and rowKeys returns it. Its place among the columns does not
     * shift the numbering: LATEST_PRICE continues at 9.
     */
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    public static final SocketField<Integer, Int32Parser> LATEST_PRICE = COLUMN_IDS.register((short) 9,
            SocketField.of("$LATEST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register((short) 10,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    /**
     * VOLUME and AMOUNT are Int32 and read as Integer, so each can reach at most 2147483647.
     */
    public static final SocketField<Integer, Int32Parser> VOLUME = COLUMN_IDS.register((short) 11,
            SocketField.of("$VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT = COLUMN_IDS.register((short) 12,
            SocketField.of("$AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> QUOTE_EXTRA = COLUMN_IDS.register((short) 13,
            SocketField.of("$QUOTE_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN = COLUMN_IDS.register((short) 14,
            SocketField.of("$OPEN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH = COLUMN_IDS.register((short) 15,
            SocketField.of("$HIGH", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW = COLUMN_IDS.register((short) 16,
            SocketField.of("$LOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_INTEREST = COLUMN_IDS.register((short) 17,
            SocketField.of("$OPEN_INTEREST", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_SETTLEMENT = COLUMN_IDS.register((short) 18,
            SocketField.of("$PRE_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_SETTLEMENT = COLUMN_IDS.register((short) 19,
            SocketField.of("$CALL_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PCR = COLUMN_IDS.register((short) 20,
            SocketField.of("$PCR", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PUT_SETTLEMENT = COLUMN_IDS.register((short) 21,
            SocketField.of("$PUT_SETTLEMENT", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> OPTION_NAME = COLUMN_IDS.register((short) 22,
            SocketField.of("$OPTION_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PUT_IV = COLUMN_IDS.register((short) 23,
            SocketField.of("$PUT_IV", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_IV = COLUMN_IDS.register((short) 24,
            SocketField.of("$CALL_IV", Int32Parser.INSTANCE));
    /**
     * IV_PRECISION (25), PRECISION (27), DECIMAL (39), STRIKE_DECIMAL (51) and DECIMALS (63) are
     * all 16-bit Short columns with distinct keys and ids.
     */
    public static final SocketField<Short, Int16Parser> IV_PRECISION = COLUMN_IDS.register((short) 25,
            SocketField.of("$IV_PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register((short) 26,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRECISION = COLUMN_IDS.register((short) 27,
            SocketField.of("$PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAIN_FLOW = COLUMN_IDS.register((short) 28,
            SocketField.of("$MAIN_FLOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_FLOW = COLUMN_IDS.register((short) 29,
            SocketField.of("$SUPER_LARGE_FLOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_FLOW = COLUMN_IDS.register((short) 30,
            SocketField.of("$LARGE_FLOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE = COLUMN_IDS.register((short) 31,
            SocketField.of("$PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_IN = COLUMN_IDS.register((short) 32,
            SocketField.of("$SUPER_LARGE_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_OUT = COLUMN_IDS.register((short) 33,
            SocketField.of("$SUPER_LARGE_OUT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_IN = COLUMN_IDS.register((short) 34,
            SocketField.of("$LARGE_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_OUT = COLUMN_IDS.register((short) 35,
            SocketField.of("$LARGE_OUT", Int32Parser.INSTANCE));
    /**
     * MEDIUM_IN and MEDIUM_OUT use Int16Parser and so are Short, while SUPER_LARGE_IN through
     * LARGE_OUT are Integer. The type argument of a field has to change together with its parser.
     */
    public static final SocketField<Short, Int16Parser> MEDIUM_IN = COLUMN_IDS.register((short) 36,
            SocketField.of("$MEDIUM_IN", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MEDIUM_OUT = COLUMN_IDS.register((short) 37,
            SocketField.of("$MEDIUM_OUT", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> THREE_BUY = COLUMN_IDS.register((short) 38,
            SocketField.of("$THREE_BUY", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL = COLUMN_IDS.register((short) 39,
            SocketField.of("$DECIMAL", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER = COLUMN_IDS.register((short) 40,
            SocketField.of("$TURNOVER", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLATILITY = COLUMN_IDS.register((short) 41,
            SocketField.of("$VOLATILITY", Int32Parser.INSTANCE));
    /**
     * INTRINSIC_VALUE and TIME_VALUE are Int64 and read as Long, so they can hold values past the
     * Int32 limit of 2147483647.
     */
    public static final SocketField<Long, Int64Parser> INTRINSIC_VALUE = COLUMN_IDS.register((short) 42,
            SocketField.of("$INTRINSIC_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIME_VALUE = COLUMN_IDS.register((short) 43,
            SocketField.of("$TIME_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXPIRY = COLUMN_IDS.register((short) 44,
            SocketField.of("$EXPIRY", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE = COLUMN_IDS.register((short) 45,
            SocketField.of("$AMPLITUDE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DELTA = COLUMN_IDS.register((short) 46,
            SocketField.of("$DELTA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VAR_LEVEL = COLUMN_IDS.register((short) 47,
            SocketField.of("$VAR_LEVEL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REMAINING_DAYS = COLUMN_IDS.register((short) 48,
            SocketField.of("$REMAINING_DAYS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> STRIKE_PRICE = COLUMN_IDS.register((short) 49,
            SocketField.of("$STRIKE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPTION_EXTRA = COLUMN_IDS.register((short) 50,
            SocketField.of("$OPTION_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> STRIKE_DECIMAL = COLUMN_IDS.register((short) 51,
            SocketField.of("$STRIKE_DECIMAL", Int16Parser.INSTANCE));
    /**
     * STOCK_NAME (52) and STOCK_CODE (53) are string columns with their own ids and keys, separate
     * from NAME (6) and CODE (4).
     */
    public static final SocketField<String, StringParser> STOCK_NAME = COLUMN_IDS.register((short) 52,
            SocketField.of("$STOCK_NAME", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE = COLUMN_IDS.register((short) 53,
            SocketField.of("$STOCK_CODE", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_PRICE = COLUMN_IDS.register((short) 54,
            SocketField.of("$OPEN_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH_PRICE = COLUMN_IDS.register((short) 55,
            SocketField.of("$HIGH_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW_PRICE = COLUMN_IDS.register((short) 56,
            SocketField.of("$LOW_PRICE", Int32Parser.INSTANCE));
    /**
     * TOTAL_MARKET_VALUE (57), CIRCULATING_MARKET_VALUE (58) and VOLUME_RATIO (61) are the Int64
     * columns read as Long in this stretch.
     */
    public static final SocketField<Long, Int64Parser> TOTAL_MARKET_VALUE = COLUMN_IDS.register((short) 57,
            SocketField.of("$TOTAL_MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATING_MARKET_VALUE = COLUMN_IDS.register((short) 58,
            SocketField.of("$CIRCULATING_MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE_PRICE = COLUMN_IDS.register((short) 59,
            SocketField.of("$PRE_CLOSE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = COLUMN_IDS.register((short) 60,
            SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME_RATIO = COLUMN_IDS.register((short) 61,
            SocketField.of("$VOLUME_RATIO", Int64Parser.INSTANCE));
    /**
     * PREV_CLOSE (62) and PRE_CLOSE_PRICE (59) are separate Integer columns, as are OPEN and
     * OPEN_PRICE, HIGH and HIGH_PRICE, and LOW and LOW_PRICE. Each id was registered for only one
     * field of each pair.
     */
    public static final SocketField<Integer, Int32Parser> PREV_CLOSE = COLUMN_IDS.register((short) 62,
            SocketField.of("$PREV_CLOSE", Int32Parser.INSTANCE));
    /**
     * DECIMALS takes 63, the highest id registered in this class.
     */
    public static final SocketField<Short, Int16Parser> DECIMALS = COLUMN_IDS.register((short) 63,
            SocketField.of("$DECIMALS", Int16Parser.INSTANCE));
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Returns eighteen request fields in this order, as a new array on each call. The thirteen
        // unregistered selectors come first, followed by SORT_FIELD, SORT_TYPE, CODES, CODE and
        // FIELDS; no column above id 4 is listed.
        return new SocketField<?, ?>[] {STOCK_TYPE, START_INDEX, COUNT, FIELD_ID_ARRAY_TYPE, REQ_START, REQ_BAN_KUAI_TYPE, REQ_BAN_KUAI_ID, EXPIRY_DATE, UNDERLYING_CODE, OPTION_LIST_TYPE, BLOCK_CODE, START_POSITION, BLOCK_ID, SORT_FIELD, SORT_TYPE, CODES, CODE, FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // Returns nine head fields. The first four repeat request fields, then come RESP_TOTAL,
        // NAME, TOTAL and REFERENCE_PRICE (ids 5 to 8), with FIELDS last, as it is in the request.
        // Ids 9 and up appear in neither list.
        return new SocketField<?, ?>[] {SORT_FIELD, SORT_TYPE, CODES, CODE, RESP_TOTAL, NAME, TOTAL, REFERENCE_PRICE, FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        // Returns the FIELDS constant itself, the same field that ends both lists above.
        return FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // Returns a new one-element array holding RESULT_LIST.
        return new DataKey<?>[] {RESULT_LIST};
    }
}
