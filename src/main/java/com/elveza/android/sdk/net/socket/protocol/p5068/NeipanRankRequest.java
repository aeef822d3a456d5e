/*
 * Declares the protocol 5068 layout for QuoteTableCodec. requestFields lists what a request
 * carries and headFields what the answer head carries; FIELDS is the column list and RESULT_LIST
 * the one key rows are kept under. COLUMN_IDS maps 16-bit ids to column fields; ids run from 1 to
 * 132, one per registered field, in declaration order. Forty-six request-only fields sit outside
 * the mapper. The first sixteen columns appear in both lists, ids 17 to 29 and two later columns
 * are head fields too, and the rest are tied in only through COLUMN_IDS.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.value.IntCodec;
import com.elveza.android.sdk.net.socket.entity.item.SocketItem;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;

import java.util.List;

/**
 * Ranking list of the Shanghai and Shenzhen markets (protocol 5068): a stock type, block or code list, sorted by a column, one page of rows with the asked columns.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5068)
public class NeipanRankRequest extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * MARKET through codeList are plain fields not registered in COLUMN_IDS, so no column id can
     * name them, and they appear only in requestFields. requestFields lists them in this same
     * order, but from its own array literal, so reordering these declarations does not reorder the
     * request.
     */
    public static final SocketField<Integer, Int32Parser> MARKET = SocketField.of("$MARKET", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> BLOCK = SocketField.of("$BLOCK", Int32Parser.INSTANCE);
    /**
     * enumField is called unqualified with no static import, so it is a static method inherited
     * from QuoteTableCodec. Its result type here, SocketEnumParser<StockType, Short>, ties
     * StockType to Short codes, as with BanKuaiType and SortType below.
     */
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> STOCK_TYPE = SocketField.of("$STOCK_TYPE", enumField(StockType.class));
    /**
     * One of five string arrays built the same way, with StringParser elements and a UInt16Parser
     * length: CODES, FIELD_GROUPCODES, STOCK_CODES, requestData and codeList. All five are
     * request-only.
     */
    public static final SocketField<String[], ArrayParser<String>> CODES = SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    /**
     * PAGE, PAGE_SIZE and TYPE are 16-bit Short fields, so a page number or page size above 32767
     * cannot be set. A caller holding an int must narrow it first.
     */
    public static final SocketField<Short, Int16Parser> PAGE = SocketField.of("$PAGE", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> PAGE_SIZE = SocketField.of("$PAGE_SIZE", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> TYPE = SocketField.of("$TYPE", Int16Parser.INSTANCE);
    /**
     * REQ_OFFSET and REQ_LIMIT are 32-bit Integer, unlike the Short PAGE and PAGE_SIZE above.
     */
    public static final SocketField<Integer, Int32Parser> REQ_OFFSET = SocketField.of("$REQ_OFFSET", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> REQ_LIMIT = SocketField.of("$REQ_LIMIT", Int32Parser.INSTANCE);
    public static final SocketField<Number, Int32Parser> REQ_FILTER = SocketField.of("$REQ_FILTER", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> REQ_CODE_COUNT = SocketField.of("$REQ_CODE_COUNT", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> category = SocketField.of("$category", Int32Parser.INSTANCE);
    public static final SocketField<Number, Int32Parser> startPosition = SocketField.of("$startPosition", Int32Parser.INSTANCE);
    /**
     * sortOrder is a 16-bit request field. It is separate from SORT_CODE, a 32-bit request field,
     * and from the registered columns SORT_TYPE, SORT_FIELD, SORT_FIELD_ID and sortCode.
     */
    public static final SocketField<Short, Int16Parser> sortOrder = SocketField.of("$sortOrder", Int16Parser.INSTANCE);
    public static final SocketField<Number, Int32Parser> pageIndex = SocketField.of("$pageIndex", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> indexCode = SocketField.of("$indexCode", Int16Parser.INSTANCE);
    /**
     * The five IN_ fields follow one another in requestFields. IN_START_INDEX, IN_COUNT and
     * IN_QUOTE_FLAG are 16-bit; the two version fields are 32-bit.
     */
    public static final SocketField<Short, Int16Parser> IN_START_INDEX = SocketField.of("$IN_START_INDEX", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> IN_LANGUAGE_VERSION = SocketField.of("$IN_LANGUAGE_VERSION", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> IN_TIME_VERSION = SocketField.of("$IN_TIME_VERSION", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> IN_COUNT = SocketField.of("$IN_COUNT", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> IN_QUOTE_FLAG = SocketField.of("$IN_QUOTE_FLAG", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> FIELD_GROUPCODES = SocketField.of("$FIELD_GROUPCODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    /**
     * typeKey and BAN_KUAI_TYPE are separate fields over the same BanKuaiType enum. requestFields
     * holds both: typeKey right after FIELD_GROUPCODES, and BAN_KUAI_TYPE right after
     * REQUEST_START.
     */
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> typeKey = SocketField.of("$typeKey", enumField(BanKuaiType.class));
    public static final SocketField<Short, Int16Parser> REQUEST_START = SocketField.of("$REQUEST_START", Int16Parser.INSTANCE);
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> BAN_KUAI_TYPE = SocketField.of("$BAN_KUAI_TYPE", enumField(BanKuaiType.class));
    /**
     * START_POSITION and IN_START_INDEX are 16-bit, while START_INDEX, KEY_START and endPosition
     * are 32-bit. Each is its own entry in requestFields, so setting the wrong constant fills a
     * different entry.
     */
    public static final SocketField<Short, Int16Parser> START_POSITION = SocketField.of("$START_POSITION", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> PACKET_COUNT = SocketField.of("$PACKET_COUNT", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> SUB_BUSINESS = SocketField.of("$SUB_BUSINESS", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> BAN_KUAI_CODE = SocketField.of("$BAN_KUAI_CODE", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> START_INDEX = SocketField.of("$START_INDEX", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> DATA_OFFSET = SocketField.of("$DATA_OFFSET", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> RETURN_BLOCK = SocketField.of("$RETURN_BLOCK", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = SocketField.of("$STOCK_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQUEST_FLAG = SocketField.of("$REQUEST_FLAG", Int32Parser.INSTANCE);
    /**
     * OFFSET is a 16-bit Short, while REQ_OFFSET and DATA_OFFSET are 32-bit Integer. All three are
     * separate entries in requestFields.
     */
    public static final SocketField<Short, Int16Parser> OFFSET = SocketField.of("$OFFSET", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> endPosition = SocketField.of("$endPosition", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> requestDataCount = SocketField.of("$requestDataCount", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> requestData = SocketField.of("$requestData", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> marketFlag = SocketField.of("$marketFlag", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> dataType = SocketField.of("$dataType", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> KEY_START = SocketField.of("$KEY_START", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> KEY_FILTER = SocketField.of("$KEY_FILTER", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> extraFlag = SocketField.of("$extraFlag", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> SORT_CODE = SocketField.of("$SORT_CODE", Int32Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> marketFilter = SocketField.of("$marketFilter", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> codeList = SocketField.of("$codeList", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    /**
     * Columns begin here; each is registered in COLUMN_IDS under the id given to register, and the
     * returned field is kept as the constant. CODE through currentPrice, ids 1 to 16, are also
     * listed in requestFields after codeList and at the start of headFields. The same constant
     * therefore names a request value, a head value and a column.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register((short) 2,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE = COLUMN_IDS.register((short) 3,
            SocketField.of("$PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register((short) 4,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    /**
     * Several columns have similar names but are separate ids, each needing its own constant:
     * CHANGE_RATE is 5, CHANGE_PERCENT 10, changeRatio 34, RATIO_DELTA 81 and PERIOD_CHANGE_RATE
     * 92.
     */
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register((short) 5,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    /**
     * Id 6 uses the p5068 SortType imported above, not the p5059 SortType in this document, whose
     * codes are ASC 0 and DESC 1. The field type fixes Short as the value type.
     */
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = COLUMN_IDS.register((short) 6,
            SocketField.of("$SORT_TYPE", enumField(SortType.class)));
    /**
     * SORT_FIELD (id 7) and SORT_FIELD_ID (id 12) are both 16-bit columns, and both are in
     * requestFields and headFields.
     */
    public static final SocketField<Short, Int16Parser> SORT_FIELD = COLUMN_IDS.register((short) 7,
            SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE));
    /**
     * stockCode and stockName, ids 8 and 9, are string columns separate from CODE and NAME, ids 1
     * and 2. All four are in both lists.
     */
    public static final SocketField<String, StringParser> stockCode = COLUMN_IDS.register((short) 8,
            SocketField.of("$stockCode", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> stockName = COLUMN_IDS.register((short) 9,
            SocketField.of("$stockName", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT = COLUMN_IDS.register((short) 10,
            SocketField.of("$CHANGE_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> marketType = COLUMN_IDS.register((short) 11,
            SocketField.of("$marketType", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SORT_FIELD_ID = COLUMN_IDS.register((short) 12,
            SocketField.of("$SORT_FIELD_ID", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_DELTA = COLUMN_IDS.register((short) 13,
            SocketField.of("$PRICE_DELTA", Int32Parser.INSTANCE));
    /**
     * Five 16-bit columns with names of this kind differ only by id: decimals 14, DECIMAL_SCALE
     * 27, decimal 35, FIELD_DECIMALS 118 and DECIMAL_DIGITS 130. precision, id 15, is another
     * 16-bit column.
     */
    public static final SocketField<Short, Int16Parser> decimals = COLUMN_IDS.register((short) 14,
            SocketField.of("$decimals", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> precision = COLUMN_IDS.register((short) 15,
            SocketField.of("$precision", Int16Parser.INSTANCE));
    /**
     * currentPrice, id 16, is the last column listed in requestFields, with FIELDS after it there.
     */
    public static final SocketField<Integer, Int32Parser> currentPrice = COLUMN_IDS.register((short) 16,
            SocketField.of("$currentPrice", Int32Parser.INSTANCE));
    /**
     * Each element is a 16-bit id looked up through COLUMN_IDS, the same object that the register
     * calls below extend with ids 17 to 132. For example, a list holding 22 and 39 names PE and
     * AMOUNT. FIELDS is last in requestFields and headFields and is returned by columnList. It is
     * not registered itself, so no id names it.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of("$FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * NEW_PRICE through TOTAL_COUNT, ids 17 to 29, come right after currentPrice in headFields but
     * are not in requestFields.
     */
    public static final SocketField<Integer, Int32Parser> NEW_PRICE = COLUMN_IDS.register((short) 17,
            SocketField.of("$NEW_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRANSACTIONS = COLUMN_IDS.register((short) 18,
            SocketField.of("$TRANSACTIONS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO = COLUMN_IDS.register((short) 19,
            SocketField.of("$VOLUME_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAX_5 = COLUMN_IDS.register((short) 20,
            SocketField.of("$MAX_5", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAX_60 = COLUMN_IDS.register((short) 21,
            SocketField.of("$MAX_60", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PE = COLUMN_IDS.register((short) 22,
            SocketField.of("$PE", Int32Parser.INSTANCE));
    /**
     * PROFIT is a 64-bit Long column among 32-bit neighbours, so it holds values past
     * Integer.MAX_VALUE, 2147483647.
     */
    public static final SocketField<Long, Int64Parser> PROFIT = COLUMN_IDS.register((short) 23,
            SocketField.of("$PROFIT", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_CHANGE = COLUMN_IDS.register((short) 24,
            SocketField.of("$PRICE_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LATEST_PRICE = COLUMN_IDS.register((short) 25,
            SocketField.of("$LATEST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT_TREND = COLUMN_IDS.register((short) 26,
            SocketField.of("$AMOUNT_TREND", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_SCALE = COLUMN_IDS.register((short) 27,
            SocketField.of("$DECIMAL_SCALE", Int16Parser.INSTANCE));
    /**
     * ROW_LIST is an ordinary 32-bit column, id 28, not the rows; those are kept under
     * RESULT_LIST, the key rowKeys returns. TOTAL_COUNT, id 29, ends the run of head fields that
     * starts at id 17.
     */
    public static final SocketField<Integer, Int32Parser> ROW_LIST = COLUMN_IDS.register((short) 28,
            SocketField.of("$ROW_LIST", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = COLUMN_IDS.register((short) 29,
            SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE));
    /**
     * A bare DataKey with no parser and no id, typed as a List of DataBundle. The 5064 classes in
     * this document keep rows in DataBundle arrays and override isArrayKey; this class does not
     * override isArrayKey.
     */
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    /**
     * Id 30, and the column defaultField points to. Of ids 30 to 132, only FIRST_INDEX (40) and
     * sortCode (70) appear in either list.
     */
    public static final SocketField<Short, Int16Parser> STATUS_FLAG = COLUMN_IDS.register((short) 30,
            SocketField.of("$STATUS_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IS_EXT = COLUMN_IDS.register((short) 31,
            SocketField.of("$IS_EXT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME = COLUMN_IDS.register((short) 32,
            SocketField.of("$VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> securityType = COLUMN_IDS.register((short) 33,
            SocketField.of("$securityType", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeRatio = COLUMN_IDS.register((short) 34,
            SocketField.of("$changeRatio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> decimal = COLUMN_IDS.register((short) 35,
            SocketField.of("$decimal", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE = COLUMN_IDS.register((short) 36,
            SocketField.of("$PRE_CLOSE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE = COLUMN_IDS.register((short) 37,
            SocketField.of("$AMPLITUDE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE = COLUMN_IDS.register((short) 38,
            SocketField.of("$TURNOVER_RATE", Int32Parser.INSTANCE));
    /**
     * AMOUNT, id 39, is a 32-bit Integer that tops out at 2147483647. amountField and amountPos,
     * ids 68 and 69, and CHANGE_AMOUNT, id 111, are 64-bit Long.
     */
    public static final SocketField<Integer, Int32Parser> AMOUNT = COLUMN_IDS.register((short) 39,
            SocketField.of("$AMOUNT", Int32Parser.INSTANCE));
    /**
     * One of two columns past id 29 listed in headFields, where it comes right after TOTAL_COUNT.
     */
    public static final SocketField<Integer, Int32Parser> FIRST_INDEX = COLUMN_IDS.register((short) 40,
            SocketField.of("$FIRST_INDEX", Int32Parser.INSTANCE));
    /**
     * Ids 41, 42 and 43 go to the MF_INCREASE fields with suffixes 1, 3 and 10, each parsed by
     * Int32Parser.
     */
    public static final SocketField<Integer, SocketItem> MF_INCREASE_1 = COLUMN_IDS.register((short) 41,
            SocketField.of("$MF_INCREASE_1", Int32Parser.INSTANCE));
    public static final SocketField<Integer, SocketItem> MF_INCREASE_3 = COLUMN_IDS.register((short) 42,
            SocketField.of("$MF_INCREASE_3", Int32Parser.INSTANCE));
    public static final SocketField<Integer, SocketItem> MF_INCREASE_10 = COLUMN_IDS.register((short) 43,
            SocketField.of("$MF_INCREASE_10", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BASE_PRICE = COLUMN_IDS.register((short) 44,
            SocketField.of("$BASE_PRICE", Int32Parser.INSTANCE));
    /**
     * F1, id 45, is a 16-bit column. The P fields do not take ids in suffix order: P1 is 47, P10
     * is 48, P11 is 49, P2 to P5 are 50 to 53, P7 to P9 are 54 to 56, and P6 is 58, with
     * SIGNED_PRICE at 57. So P2 is 50, not 48. P10 and P11 are 64-bit; the other P fields are
     * 32-bit.
     */
    public static final SocketField<Short, Int16Parser> F1 = COLUMN_IDS.register((short) 45,
            SocketField.of("$F1", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> LINK = COLUMN_IDS.register((short) 46,
            SocketField.of("$LINK", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P1 = COLUMN_IDS.register((short) 47,
            SocketField.of("$P1", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> P10 = COLUMN_IDS.register((short) 48,
            SocketField.of("$P10", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> P11 = COLUMN_IDS.register((short) 49,
            SocketField.of("$P11", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P2 = COLUMN_IDS.register((short) 50,
            SocketField.of("$P2", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P3 = COLUMN_IDS.register((short) 51,
            SocketField.of("$P3", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P4 = COLUMN_IDS.register((short) 52,
            SocketField.of("$P4", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P5 = COLUMN_IDS.register((short) 53,
            SocketField.of("$P5", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P7 = COLUMN_IDS.register((short) 54,
            SocketField.of("$P7", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P8 = COLUMN_IDS.register((short) 55,
            SocketField.of("$P8", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P9 = COLUMN_IDS.register((short) 56,
            SocketField.of("$P9", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SIGNED_PRICE = COLUMN_IDS.register((short) 57,
            SocketField.of("$SIGNED_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P6 = COLUMN_IDS.register((short) 58,
            SocketField.of("$P6", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> pctValue = COLUMN_IDS.register((short) 59,
            SocketField.of("$pctValue", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> extraText = COLUMN_IDS.register((short) 60,
            SocketField.of("$extraText", StringParser.INSTANCE));
    /**
     * lotA and lotB, ids 61 and 62, are 16-bit Short columns.
     */
    public static final SocketField<Short, Int16Parser> lotA = COLUMN_IDS.register((short) 61,
            SocketField.of("$lotA", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> lotB = COLUMN_IDS.register((short) 62,
            SocketField.of("$lotB", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> turnover = COLUMN_IDS.register((short) 63,
            SocketField.of("$turnover", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ratio = COLUMN_IDS.register((short) 64,
            SocketField.of("$ratio", Int32Parser.INSTANCE));
    /**
     * changeAmount, id 65, is 32-bit, while CHANGE_AMOUNT, id 111, is 64-bit. The two names differ
     * only in case, yet they are separate columns.
     */
    public static final SocketField<Integer, Int32Parser> changeAmount = COLUMN_IDS.register((short) 65,
            SocketField.of("$changeAmount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> marginValue = COLUMN_IDS.register((short) 66,
            SocketField.of("$marginValue", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> marginRate = COLUMN_IDS.register((short) 67,
            SocketField.of("$marginRate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> amountField = COLUMN_IDS.register((short) 68,
            SocketField.of("$amountField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> amountPos = COLUMN_IDS.register((short) 69,
            SocketField.of("$amountPos", Int64Parser.INSTANCE));
    /**
     * sortCode, id 70, is a 16-bit column listed in headFields just before FIELDS. The
     * request-only SORT_CODE is a separate 32-bit field with no id.
     */
    public static final SocketField<Short, Int16Parser> sortCode = COLUMN_IDS.register((short) 70,
            SocketField.of("$sortCode", Int16Parser.INSTANCE));
    /**
     * Ids 71 to 79 go in groups of three, CHANGE, COUNT and TOTAL, to the suffixes 1, 3 and 10;
     * PERIOD3_COUNT, for example, is 75. Each is parsed by Int32Parser.
     */
    public static final SocketField<Integer, IntCodec> PERIOD1_CHANGE = COLUMN_IDS.register((short) 71,
            SocketField.of("$PERIOD1_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD1_COUNT = COLUMN_IDS.register((short) 72,
            SocketField.of("$PERIOD1_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD1_TOTAL = COLUMN_IDS.register((short) 73,
            SocketField.of("$PERIOD1_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_CHANGE = COLUMN_IDS.register((short) 74,
            SocketField.of("$PERIOD3_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_COUNT = COLUMN_IDS.register((short) 75,
            SocketField.of("$PERIOD3_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_TOTAL = COLUMN_IDS.register((short) 76,
            SocketField.of("$PERIOD3_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_CHANGE = COLUMN_IDS.register((short) 77,
            SocketField.of("$PERIOD10_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_COUNT = COLUMN_IDS.register((short) 78,
            SocketField.of("$PERIOD10_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_TOTAL = COLUMN_IDS.register((short) 79,
            SocketField.of("$PERIOD10_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REFERENCE_PRICE = COLUMN_IDS.register((short) 80,
            SocketField.of("$REFERENCE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATIO_DELTA = COLUMN_IDS.register((short) 81,
            SocketField.of("$RATIO_DELTA", Int32Parser.INSTANCE));
    /**
     * HIGH and LOW, ids 82 and 83, are separate columns from HIGH_PRICE and LOW_PRICE, ids 123 and
     * 124. In the same way, PRE_CLOSE (36) is separate from PRE_CLOSE_PRICE (128).
     */
    public static final SocketField<Integer, Int32Parser> HIGH = COLUMN_IDS.register((short) 82,
            SocketField.of("$HIGH", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW = COLUMN_IDS.register((short) 83,
            SocketField.of("$LOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BID_PRICE = COLUMN_IDS.register((short) 84,
            SocketField.of("$BID_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ASK_PRICE = COLUMN_IDS.register((short) 85,
            SocketField.of("$ASK_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AVERAGE_PRICE = COLUMN_IDS.register((short) 86,
            SocketField.of("$AVERAGE_PRICE", Int32Parser.INSTANCE));
    /**
     * OUTSTANDING_VALUE and CIRCULATION_VALUE, ids 87 and 88, are 64-bit, as are MARKET_VALUE and
     * FLOAT_VALUE, ids 131 and 132.
     */
    public static final SocketField<Long, Int64Parser> OUTSTANDING_VALUE = COLUMN_IDS.register((short) 87,
            SocketField.of("$OUTSTANDING_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATION_VALUE = COLUMN_IDS.register((short) 88,
            SocketField.of("$CIRCULATION_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_BUY_AMOUNT = COLUMN_IDS.register((short) 89,
            SocketField.of("$NET_BUY_AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_INFLOW_AMOUNT = COLUMN_IDS.register((short) 90,
            SocketField.of("$NET_INFLOW_AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SPEED_RATE = COLUMN_IDS.register((short) 91,
            SocketField.of("$SPEED_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PERIOD_CHANGE_RATE = COLUMN_IDS.register((short) 92,
            SocketField.of("$PERIOD_CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LAST_SALE = COLUMN_IDS.register((short) 93,
            SocketField.of("$LAST_SALE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_CHG = COLUMN_IDS.register((short) 94,
            SocketField.of("$NET_CHG", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PARENT_CHG = COLUMN_IDS.register((short) 95,
            SocketField.of("$PARENT_CHG", Int32Parser.INSTANCE));
    /**
     * Ids 96 to 102 run from BIG_MONEY_IN to SUPER_LARGE_ORDER_OUT, and all are 32-bit.
     */
    public static final SocketField<Integer, Int32Parser> BIG_MONEY_IN = COLUMN_IDS.register((short) 96,
            SocketField.of("$BIG_MONEY_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_ORDER_IN = COLUMN_IDS.register((short) 97,
            SocketField.of("$SUPER_LARGE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_ORDER_IN = COLUMN_IDS.register((short) 98,
            SocketField.of("$LARGE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MEDIUM_ORDER_IN = COLUMN_IDS.register((short) 99,
            SocketField.of("$MEDIUM_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LITTLE_ORDER_IN = COLUMN_IDS.register((short) 100,
            SocketField.of("$LITTLE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BIG_MONEY_OUT = COLUMN_IDS.register((short) 101,
            SocketField.of("$BIG_MONEY_OUT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_ORDER_OUT = COLUMN_IDS.register((short) 102,
            SocketField.of("$SUPER_LARGE_ORDER_OUT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MARGIN_FLAG = COLUMN_IDS.register((short) 103,
            SocketField.of("$MARGIN_FLAG", Int16Parser.INSTANCE));
    /**
     * defaultMfField is a plain 32-bit column, id 104. It is not defaultField, which is
     * STATUS_FLAG.
     */
    public static final SocketField<Integer, Int32Parser> defaultMfField = COLUMN_IDS.register((short) 104,
            SocketField.of("$defaultMfField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE = COLUMN_IDS.register((short) 105,
            SocketField.of("$RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ESTIMATED_PRICE = COLUMN_IDS.register((short) 106,
            SocketField.of("$ESTIMATED_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RISE_SPEED = COLUMN_IDS.register((short) 107,
            SocketField.of("$RISE_SPEED", Int32Parser.INSTANCE));
    /**
     * MAIN_NET_INFLOW is 64-bit, while NET_BUY_AMOUNT and NET_INFLOW_AMOUNT, ids 89 and 90, are
     * 32-bit.
     */
    public static final SocketField<Long, Int64Parser> MAIN_NET_INFLOW = COLUMN_IDS.register((short) 108,
            SocketField.of("$MAIN_NET_INFLOW", Int64Parser.INSTANCE));
    /**
     * LEAD_STOCK_NAME (109) and LEAD_STOCK_CODE (112) are string columns, with
     * LEAD_STOCK_CHANGE_RATE and CHANGE_AMOUNT between them.
     */
    public static final SocketField<String, StringParser> LEAD_STOCK_NAME = COLUMN_IDS.register((short) 109,
            SocketField.of("$LEAD_STOCK_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LEAD_STOCK_CHANGE_RATE = COLUMN_IDS.register((short) 110,
            SocketField.of("$LEAD_STOCK_CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CHANGE_AMOUNT = COLUMN_IDS.register((short) 111,
            SocketField.of("$CHANGE_AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> LEAD_STOCK_CODE = COLUMN_IDS.register((short) 112,
            SocketField.of("$LEAD_STOCK_CODE", StringParser.INSTANCE));
    /**
     * FIELD_CODE to FIELD_DECIMALS, ids 113 to 118, are two strings, then three 32-bit values,
     * then one 16-bit value.
     */
    public static final SocketField<String, StringParser> FIELD_CODE = COLUMN_IDS.register((short) 113,
            SocketField.of("$FIELD_CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> FIELD_NAME = COLUMN_IDS.register((short) 114,
            SocketField.of("$FIELD_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_STATUS = COLUMN_IDS.register((short) 115,
            SocketField.of("$FIELD_STATUS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_CHANGE = COLUMN_IDS.register((short) 116,
            SocketField.of("$FIELD_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_PERCENT = COLUMN_IDS.register((short) 117,
            SocketField.of("$FIELD_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> FIELD_DECIMALS = COLUMN_IDS.register((short) 118,
            SocketField.of("$FIELD_DECIMALS", Int16Parser.INSTANCE));
    /**
     * premiumValue, id 119, is 64-bit and premiumRatio, id 121, is 32-bit, with the string
     * thirdLeftLabel between them.
     */
    public static final SocketField<Long, Int64Parser> premiumValue = COLUMN_IDS.register((short) 119,
            SocketField.of("$premiumValue", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> thirdLeftLabel = COLUMN_IDS.register((short) 120,
            SocketField.of("$thirdLeftLabel", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> premiumRatio = COLUMN_IDS.register((short) 121,
            SocketField.of("$premiumRatio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_PRICE = COLUMN_IDS.register((short) 122,
            SocketField.of("$OPEN_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH_PRICE = COLUMN_IDS.register((short) 123,
            SocketField.of("$HIGH_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW_PRICE = COLUMN_IDS.register((short) 124,
            SocketField.of("$LOW_PRICE", Int32Parser.INSTANCE));
    /**
     * OUTER_VOLUME and INNER_VOLUME are 64-bit, whereas VOLUME, id 32, is 32-bit.
     */
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME = COLUMN_IDS.register((short) 125,
            SocketField.of("$OUTER_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> INNER_VOLUME = COLUMN_IDS.register((short) 126,
            SocketField.of("$INNER_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_PERCENT = COLUMN_IDS.register((short) 127,
            SocketField.of("$EXTRA_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE_PRICE = COLUMN_IDS.register((short) 128,
            SocketField.of("$PRE_CLOSE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LAST_PRICE = COLUMN_IDS.register((short) 129,
            SocketField.of("$LAST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_DIGITS = COLUMN_IDS.register((short) 130,
            SocketField.of("$DECIMAL_DIGITS", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_VALUE = COLUMN_IDS.register((short) 131,
            SocketField.of("$MARKET_VALUE", Int64Parser.INSTANCE));
    /**
     * Each id from 1 to 132 is used once, and FLOAT_VALUE holds the highest.
     */
    public static final SocketField<Long, Int64Parser> FLOAT_VALUE = COLUMN_IDS.register((short) 132,
            SocketField.of("$FLOAT_VALUE", Int64Parser.INSTANCE));
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The column a list is sorted by until the user picks another. */
    public static final SocketField<?, ?> defaultField = STATUS_FLAG;

    /**
     * Each call returns a new 63-element array: the 46 request-only fields, then the columns with
     * ids 1 to 16, then FIELDS last. The order is fixed by this literal, not by declaration order,
     * so a new request field has to be added here to be listed.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {MARKET, BLOCK, STOCK_TYPE, CODES, PAGE, PAGE_SIZE, TYPE, REQ_OFFSET, REQ_LIMIT, REQ_FILTER, REQ_CODE_COUNT, category, startPosition, sortOrder, pageIndex, indexCode, IN_START_INDEX, IN_LANGUAGE_VERSION, IN_TIME_VERSION, IN_COUNT, IN_QUOTE_FLAG, FIELD_GROUPCODES, typeKey, REQUEST_START, BAN_KUAI_TYPE, START_POSITION, PACKET_COUNT, SUB_BUSINESS, BAN_KUAI_CODE, START_INDEX, DATA_OFFSET, RETURN_BLOCK, STOCK_CODES, REQUEST_FLAG, OFFSET, endPosition, requestDataCount, requestData, marketFlag, dataType, KEY_START, KEY_FILTER, extraFlag, SORT_CODE, marketFilter, codeList, CODE, NAME, PRICE, CHANGE, CHANGE_RATE, SORT_TYPE, SORT_FIELD, stockCode, stockName, CHANGE_PERCENT, marketType, SORT_FIELD_ID, PRICE_DELTA, decimals, precision, currentPrice, FIELDS};
    }

    /**
     * Returns a new 32-element array: ids 1 to 16, then ids 17 to 29, then FIRST_INDEX, sortCode
     * and FIELDS. No request-only field is in it.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, NAME, PRICE, CHANGE, CHANGE_RATE, SORT_TYPE, SORT_FIELD, stockCode, stockName, CHANGE_PERCENT, marketType, SORT_FIELD_ID, PRICE_DELTA, decimals, precision, currentPrice, NEW_PRICE, TRANSACTIONS, VOLUME_RATIO, MAX_5, MAX_60, PE, PROFIT, PRICE_CHANGE, LATEST_PRICE, AMOUNT_TREND, DECIMAL_SCALE, ROW_LIST, TOTAL_COUNT, FIRST_INDEX, sortCode, FIELDS};
    }

    /**
     * Returns FIELDS, the same field that ends both requestFields and headFields.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return FIELDS;
    }

    /**
     * RESULT_LIST is the only row key, so rows go under one list instead of being split by side as
     * in the 5064 classes.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {RESULT_LIST};
    }
}
