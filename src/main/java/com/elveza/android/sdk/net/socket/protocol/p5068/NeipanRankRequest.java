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

    public static final SocketField<Integer, Int32Parser> MARKET = COLUMN_IDS.register(1,
            SocketField.of("$MARKET", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BLOCK = COLUMN_IDS.register(2,
            SocketField.of("$BLOCK", Int32Parser.INSTANCE));
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> STOCK_TYPE = COLUMN_IDS.register(3,
            SocketField.of("$STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<String[], ArrayParser<String>> CODES = COLUMN_IDS.register(4,
            SocketField.of("$CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> PAGE = COLUMN_IDS.register(5,
            SocketField.of("$PAGE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PAGE_SIZE = COLUMN_IDS.register(6,
            SocketField.of("$PAGE_SIZE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQ_OFFSET = COLUMN_IDS.register(7,
            SocketField.of("$REQ_OFFSET", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQ_LIMIT = COLUMN_IDS.register(8,
            SocketField.of("$REQ_LIMIT", Int32Parser.INSTANCE));
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> REQ_STOCK_TYPE = COLUMN_IDS.register(9,
            SocketField.of("$REQ_STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_SORT_FIELD = COLUMN_IDS.register(10,
            SocketField.of("$REQ_SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> REQ_SORT_TYPE = COLUMN_IDS.register(11,
            SocketField.of("$REQ_SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQ_FILTER = COLUMN_IDS.register(12,
            SocketField.of("$REQ_FILTER", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> REQ_CODE_COUNT = COLUMN_IDS.register(13,
            SocketField.of("$REQ_CODE_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> REQ_CODES = COLUMN_IDS.register(14,
            SocketField.of("$REQ_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> category = COLUMN_IDS.register(15,
            SocketField.of("$category", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> startPosition = COLUMN_IDS.register(16,
            SocketField.of("$startPosition", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> sortOrder = COLUMN_IDS.register(17,
            SocketField.of("$sortOrder", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> pageIndex = COLUMN_IDS.register(18,
            SocketField.of("$pageIndex", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> indexCode = COLUMN_IDS.register(19,
            SocketField.of("$indexCode", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> IN_START_INDEX = COLUMN_IDS.register(20,
            SocketField.of("$IN_START_INDEX", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IN_LANGUAGE_VERSION = COLUMN_IDS.register(21,
            SocketField.of("$IN_LANGUAGE_VERSION", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IN_TIME_VERSION = COLUMN_IDS.register(22,
            SocketField.of("$IN_TIME_VERSION", Int32Parser.INSTANCE));
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> IN_STOCK_TYPE = COLUMN_IDS.register(23,
            SocketField.of("$IN_STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> IN_COUNT = COLUMN_IDS.register(24,
            SocketField.of("$IN_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> IN_QUOTE_FLAG = COLUMN_IDS.register(25,
            SocketField.of("$IN_QUOTE_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> FIELD_GROUPCODES = COLUMN_IDS.register(26,
            SocketField.of("$FIELD_GROUPCODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> typeKey = COLUMN_IDS.register(27,
            SocketField.of("$typeKey", SocketEnumParser.of(BanKuaiType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> REQUEST_START = COLUMN_IDS.register(28,
            SocketField.of("$REQUEST_START", Int16Parser.INSTANCE));
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> BAN_KUAI_TYPE = COLUMN_IDS.register(29,
            SocketField.of("$BAN_KUAI_TYPE", SocketEnumParser.of(BanKuaiType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> START_POSITION = COLUMN_IDS.register(30,
            SocketField.of("$START_POSITION", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PACKET_COUNT = COLUMN_IDS.register(31,
            SocketField.of("$PACKET_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUB_BUSINESS = COLUMN_IDS.register(32,
            SocketField.of("$SUB_BUSINESS", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> BAN_KUAI_CODE = COLUMN_IDS.register(33,
            SocketField.of("$BAN_KUAI_CODE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> REQUEST_COUNT = COLUMN_IDS.register(34,
            SocketField.of("$REQUEST_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> START_INDEX = COLUMN_IDS.register(35,
            SocketField.of("$START_INDEX", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DATA_OFFSET = COLUMN_IDS.register(36,
            SocketField.of("$DATA_OFFSET", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> RETURN_BLOCK = COLUMN_IDS.register(37,
            SocketField.of("$RETURN_BLOCK", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = COLUMN_IDS.register(38,
            SocketField.of("$STOCK_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> REQUEST_FLAG = COLUMN_IDS.register(39,
            SocketField.of("$REQUEST_FLAG", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> OFFSET = COLUMN_IDS.register(40,
            SocketField.of("$OFFSET", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> COUNT = COLUMN_IDS.register(41,
            SocketField.of("$COUNT", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> endPosition = COLUMN_IDS.register(42,
            SocketField.of("$endPosition", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> requestType = COLUMN_IDS.register(43,
            SocketField.of("$requestType", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> requestDataCount = COLUMN_IDS.register(44,
            SocketField.of("$requestDataCount", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> requestData = COLUMN_IDS.register(45,
            SocketField.of("$requestData", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> marketFlag = COLUMN_IDS.register(46,
            SocketField.of("$marketFlag", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> dataType = COLUMN_IDS.register(47,
            SocketField.of("$dataType", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> requestCodes = COLUMN_IDS.register(48,
            SocketField.of("$requestCodes", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> REQ_MARKET = COLUMN_IDS.register(49,
            SocketField.of("$REQ_MARKET", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> REQ_START = COLUMN_IDS.register(50,
            SocketField.of("$REQ_START", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> REQ_COUNT = COLUMN_IDS.register(51,
            SocketField.of("$REQ_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<BanKuaiType, SocketEnumParser<BanKuaiType, Short>> REQ_BAN_KUAI_TYPE = COLUMN_IDS.register(52,
            SocketField.of("$REQ_BAN_KUAI_TYPE", SocketEnumParser.of(BanKuaiType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> KEY_START = COLUMN_IDS.register(53,
            SocketField.of("$KEY_START", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> KEY_LIMIT = COLUMN_IDS.register(54,
            SocketField.of("$KEY_LIMIT", Int32Parser.INSTANCE));
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> KEY_STOCK_TYPE = COLUMN_IDS.register(55,
            SocketField.of("$KEY_STOCK_TYPE", SocketEnumParser.of(StockType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> KEY_FILTER = COLUMN_IDS.register(56,
            SocketField.of("$KEY_FILTER", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> KEY_SORT_TYPE = COLUMN_IDS.register(57,
            SocketField.of("$KEY_SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> KEY_SORT_FIELD = COLUMN_IDS.register(58,
            SocketField.of("$KEY_SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> KEY_COUNT = COLUMN_IDS.register(59,
            SocketField.of("$KEY_COUNT", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> KEY_CODES = COLUMN_IDS.register(60,
            SocketField.of("$KEY_CODES", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> extraFlag = COLUMN_IDS.register(61,
            SocketField.of("$extraFlag", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SORT_CODE = COLUMN_IDS.register(62,
            SocketField.of("$SORT_CODE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> marketFilter = COLUMN_IDS.register(63,
            SocketField.of("$marketFilter", Int16Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> codeList = COLUMN_IDS.register(64,
            SocketField.of("$codeList", ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register(65,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register(66,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE = COLUMN_IDS.register(67,
            SocketField.of("$PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register(68,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = COLUMN_IDS.register(69,
            SocketField.of("$SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> SORT_FIELD = COLUMN_IDS.register(70,
            SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> stockCode = COLUMN_IDS.register(71,
            SocketField.of("$stockCode", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> stockName = COLUMN_IDS.register(72,
            SocketField.of("$stockName", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT = COLUMN_IDS.register(73,
            SocketField.of("$CHANGE_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> IN_SORT_FIELD = COLUMN_IDS.register(74,
            SocketField.of("$IN_SORT_FIELD", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> IN_SORT_TYPE = COLUMN_IDS.register(75,
            SocketField.of("$IN_SORT_TYPE", SocketEnumParser.of(SortType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> changeRate = COLUMN_IDS.register(76,
            SocketField.of("$changeRate", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> marketType = COLUMN_IDS.register(77,
            SocketField.of("$marketType", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SORT_FIELD_ID = COLUMN_IDS.register(78,
            SocketField.of("$SORT_FIELD_ID", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> precision = COLUMN_IDS.register(79,
            SocketField.of("$precision", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> currentPrice = COLUMN_IDS.register(80,
            SocketField.of("$currentPrice", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> priceDelta = COLUMN_IDS.register(81,
            SocketField.of("$priceDelta", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMALS = COLUMN_IDS.register(82,
            SocketField.of("$DECIMALS", Int16Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of("$FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, UInt16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NEW_PRICE = COLUMN_IDS.register(83,
            SocketField.of("$NEW_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRANSACTIONS = COLUMN_IDS.register(84,
            SocketField.of("$TRANSACTIONS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO = COLUMN_IDS.register(85,
            SocketField.of("$VOLUME_RATIO", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAX_5 = COLUMN_IDS.register(86,
            SocketField.of("$MAX_5", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MAX_60 = COLUMN_IDS.register(87,
            SocketField.of("$MAX_60", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PE = COLUMN_IDS.register(88,
            SocketField.of("$PE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PROFIT = COLUMN_IDS.register(89,
            SocketField.of("$PROFIT", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_NAME = COLUMN_IDS.register(90,
            SocketField.of("$STOCK_NAME", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE = COLUMN_IDS.register(91,
            SocketField.of("$STOCK_CODE", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_CHANGE = COLUMN_IDS.register(92,
            SocketField.of("$PRICE_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LATEST_PRICE = COLUMN_IDS.register(93,
            SocketField.of("$LATEST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT_TREND = COLUMN_IDS.register(94,
            SocketField.of("$AMOUNT_TREND", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_SCALE = COLUMN_IDS.register(95,
            SocketField.of("$DECIMAL_SCALE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ROW_LIST = COLUMN_IDS.register(96,
            SocketField.of("$ROW_LIST", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = COLUMN_IDS.register(97,
            SocketField.of("$TOTAL_COUNT", Int32Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$RESULT_LIST");
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register(98,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> STATUS_FLAG = COLUMN_IDS.register(99,
            SocketField.of("$STATUS_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TYPE = COLUMN_IDS.register(100,
            SocketField.of("$TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IS_EXT = COLUMN_IDS.register(101,
            SocketField.of("$IS_EXT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME = COLUMN_IDS.register(102,
            SocketField.of("$VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> securityType = COLUMN_IDS.register(103,
            SocketField.of("$securityType", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeRatio = COLUMN_IDS.register(104,
            SocketField.of("$changeRatio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> price = COLUMN_IDS.register(105,
            SocketField.of("$price", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> decimal = COLUMN_IDS.register(106,
            SocketField.of("$decimal", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE = COLUMN_IDS.register(107,
            SocketField.of("$PRE_CLOSE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMPLITUDE = COLUMN_IDS.register(108,
            SocketField.of("$AMPLITUDE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE = COLUMN_IDS.register(109,
            SocketField.of("$TURNOVER_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT = COLUMN_IDS.register(110,
            SocketField.of("$AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIRST_INDEX = COLUMN_IDS.register(111,
            SocketField.of("$FIRST_INDEX", Int32Parser.INSTANCE));
    public static final SocketField<Integer, SocketItem> MF_INCREASE_1 = COLUMN_IDS.register(112,
            SocketField.of("$MF_INCREASE_1", Int32Parser.INSTANCE));
    public static final SocketField<Integer, SocketItem> MF_INCREASE_3 = COLUMN_IDS.register(113,
            SocketField.of("$MF_INCREASE_3", Int32Parser.INSTANCE));
    public static final SocketField<Integer, SocketItem> MF_INCREASE_10 = COLUMN_IDS.register(114,
            SocketField.of("$MF_INCREASE_10", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BASE_PRICE = COLUMN_IDS.register(115,
            SocketField.of("$BASE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> F1 = COLUMN_IDS.register(116,
            SocketField.of("$F1", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> LINK = COLUMN_IDS.register(117,
            SocketField.of("$LINK", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P1 = COLUMN_IDS.register(118,
            SocketField.of("$P1", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> P10 = COLUMN_IDS.register(119,
            SocketField.of("$P10", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> P11 = COLUMN_IDS.register(120,
            SocketField.of("$P11", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P2 = COLUMN_IDS.register(121,
            SocketField.of("$P2", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P3 = COLUMN_IDS.register(122,
            SocketField.of("$P3", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P4 = COLUMN_IDS.register(123,
            SocketField.of("$P4", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P5 = COLUMN_IDS.register(124,
            SocketField.of("$P5", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P7 = COLUMN_IDS.register(125,
            SocketField.of("$P7", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P8 = COLUMN_IDS.register(126,
            SocketField.of("$P8", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P9 = COLUMN_IDS.register(127,
            SocketField.of("$P9", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SIGNED_PRICE = COLUMN_IDS.register(128,
            SocketField.of("$SIGNED_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> P6 = COLUMN_IDS.register(129,
            SocketField.of("$P6", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> pctValue = COLUMN_IDS.register(130,
            SocketField.of("$pctValue", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> extraText = COLUMN_IDS.register(131,
            SocketField.of("$extraText", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> lotA = COLUMN_IDS.register(132,
            SocketField.of("$lotA", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> lotB = COLUMN_IDS.register(133,
            SocketField.of("$lotB", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> turnover = COLUMN_IDS.register(134,
            SocketField.of("$turnover", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ratio = COLUMN_IDS.register(135,
            SocketField.of("$ratio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeAmount = COLUMN_IDS.register(136,
            SocketField.of("$changeAmount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> marginValue = COLUMN_IDS.register(137,
            SocketField.of("$marginValue", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> marginRate = COLUMN_IDS.register(138,
            SocketField.of("$marginRate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> amountField = COLUMN_IDS.register(139,
            SocketField.of("$amountField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> amountPos = COLUMN_IDS.register(140,
            SocketField.of("$amountPos", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> sortCode = COLUMN_IDS.register(141,
            SocketField.of("$sortCode", Int16Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD1_CHANGE = COLUMN_IDS.register(142,
            SocketField.of("$PERIOD1_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD1_COUNT = COLUMN_IDS.register(143,
            SocketField.of("$PERIOD1_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD1_TOTAL = COLUMN_IDS.register(144,
            SocketField.of("$PERIOD1_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_CHANGE = COLUMN_IDS.register(145,
            SocketField.of("$PERIOD3_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_COUNT = COLUMN_IDS.register(146,
            SocketField.of("$PERIOD3_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD3_TOTAL = COLUMN_IDS.register(147,
            SocketField.of("$PERIOD3_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_CHANGE = COLUMN_IDS.register(148,
            SocketField.of("$PERIOD10_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_COUNT = COLUMN_IDS.register(149,
            SocketField.of("$PERIOD10_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, IntCodec> PERIOD10_TOTAL = COLUMN_IDS.register(150,
            SocketField.of("$PERIOD10_TOTAL", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REFERENCE_PRICE = COLUMN_IDS.register(151,
            SocketField.of("$REFERENCE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_DELTA = COLUMN_IDS.register(152,
            SocketField.of("$PRICE_DELTA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATIO_DELTA = COLUMN_IDS.register(153,
            SocketField.of("$RATIO_DELTA", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH = COLUMN_IDS.register(154,
            SocketField.of("$HIGH", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW = COLUMN_IDS.register(155,
            SocketField.of("$LOW", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BID_PRICE = COLUMN_IDS.register(156,
            SocketField.of("$BID_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ASK_PRICE = COLUMN_IDS.register(157,
            SocketField.of("$ASK_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AVERAGE_PRICE = COLUMN_IDS.register(158,
            SocketField.of("$AVERAGE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTSTANDING_VALUE = COLUMN_IDS.register(159,
            SocketField.of("$OUTSTANDING_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATION_VALUE = COLUMN_IDS.register(160,
            SocketField.of("$CIRCULATION_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SORT_FIELD_MAP = COLUMN_IDS.register(161,
            SocketField.of("$SORT_FIELD_MAP", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_BUY_AMOUNT = COLUMN_IDS.register(162,
            SocketField.of("$NET_BUY_AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_INFLOW_AMOUNT = COLUMN_IDS.register(163,
            SocketField.of("$NET_INFLOW_AMOUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SPEED_RATE = COLUMN_IDS.register(164,
            SocketField.of("$SPEED_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PERIOD_CHANGE_RATE = COLUMN_IDS.register(165,
            SocketField.of("$PERIOD_CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MARKET_TYPE = COLUMN_IDS.register(166,
            SocketField.of("$MARKET_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LAST_SALE = COLUMN_IDS.register(167,
            SocketField.of("$LAST_SALE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_CHG = COLUMN_IDS.register(168,
            SocketField.of("$NET_CHG", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PARENT_CHG = COLUMN_IDS.register(169,
            SocketField.of("$PARENT_CHG", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BIG_MONEY_IN = COLUMN_IDS.register(170,
            SocketField.of("$BIG_MONEY_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_ORDER_IN = COLUMN_IDS.register(171,
            SocketField.of("$SUPER_LARGE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LARGE_ORDER_IN = COLUMN_IDS.register(172,
            SocketField.of("$LARGE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> MEDIUM_ORDER_IN = COLUMN_IDS.register(173,
            SocketField.of("$MEDIUM_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LITTLE_ORDER_IN = COLUMN_IDS.register(174,
            SocketField.of("$LITTLE_ORDER_IN", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BIG_MONEY_OUT = COLUMN_IDS.register(175,
            SocketField.of("$BIG_MONEY_OUT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SUPER_LARGE_ORDER_OUT = COLUMN_IDS.register(176,
            SocketField.of("$SUPER_LARGE_ORDER_OUT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MARGIN_FLAG = COLUMN_IDS.register(177,
            SocketField.of("$MARGIN_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> defaultMfField = COLUMN_IDS.register(178,
            SocketField.of("$defaultMfField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE = COLUMN_IDS.register(179,
            SocketField.of("$RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ESTIMATED_PRICE = COLUMN_IDS.register(180,
            SocketField.of("$ESTIMATED_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changePercent = COLUMN_IDS.register(181,
            SocketField.of("$changePercent", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> change = COLUMN_IDS.register(182,
            SocketField.of("$change", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> decimals = COLUMN_IDS.register(183,
            SocketField.of("$decimals", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> codeKey = COLUMN_IDS.register(184,
            SocketField.of("$codeKey", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> nameKey = COLUMN_IDS.register(185,
            SocketField.of("$nameKey", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RISE_SPEED = COLUMN_IDS.register(186,
            SocketField.of("$RISE_SPEED", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MAIN_NET_INFLOW = COLUMN_IDS.register(187,
            SocketField.of("$MAIN_NET_INFLOW", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> LEAD_STOCK_NAME = COLUMN_IDS.register(188,
            SocketField.of("$LEAD_STOCK_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LEAD_STOCK_CHANGE_RATE = COLUMN_IDS.register(189,
            SocketField.of("$LEAD_STOCK_CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CHANGE_AMOUNT = COLUMN_IDS.register(190,
            SocketField.of("$CHANGE_AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> LEAD_STOCK_CODE = COLUMN_IDS.register(191,
            SocketField.of("$LEAD_STOCK_CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> FIELD_CODE = COLUMN_IDS.register(192,
            SocketField.of("$FIELD_CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> FIELD_NAME = COLUMN_IDS.register(193,
            SocketField.of("$FIELD_NAME", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_STATUS = COLUMN_IDS.register(194,
            SocketField.of("$FIELD_STATUS", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_CHANGE = COLUMN_IDS.register(195,
            SocketField.of("$FIELD_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FIELD_PERCENT = COLUMN_IDS.register(196,
            SocketField.of("$FIELD_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> FIELD_DECIMALS = COLUMN_IDS.register(197,
            SocketField.of("$FIELD_DECIMALS", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fieldMapper = COLUMN_IDS.register(198,
            SocketField.of("$fieldMapper", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> premiumValue = COLUMN_IDS.register(199,
            SocketField.of("$premiumValue", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> thirdLeftLabel = COLUMN_IDS.register(200,
            SocketField.of("$thirdLeftLabel", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> premiumRatio = COLUMN_IDS.register(201,
            SocketField.of("$premiumRatio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_PRICE = COLUMN_IDS.register(202,
            SocketField.of("$OPEN_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HIGH_PRICE = COLUMN_IDS.register(203,
            SocketField.of("$HIGH_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LOW_PRICE = COLUMN_IDS.register(204,
            SocketField.of("$LOW_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME = COLUMN_IDS.register(205,
            SocketField.of("$OUTER_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> INNER_VOLUME = COLUMN_IDS.register(206,
            SocketField.of("$INNER_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_PERCENT = COLUMN_IDS.register(207,
            SocketField.of("$EXTRA_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE_PRICE = COLUMN_IDS.register(208,
            SocketField.of("$PRE_CLOSE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LAST_PRICE = COLUMN_IDS.register(209,
            SocketField.of("$LAST_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_DIGITS = COLUMN_IDS.register(210,
            SocketField.of("$DECIMAL_DIGITS", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_VALUE = COLUMN_IDS.register(211,
            SocketField.of("$MARKET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_VALUE = COLUMN_IDS.register(212,
            SocketField.of("$FLOAT_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQ_FIELDS = FIELDS;
    public static final DataKey<List<DataBundle>> RESP_ITEMS = RESULT_LIST;
    public static final SocketField<Integer, Int32Parser> market = MARKET;
    public static final SocketField<StockType, SocketEnumParser<StockType, Short>> stockType = STOCK_TYPE;
    public static final SocketField<Short, Int16Parser> pageSize = PAGE_SIZE;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIds = FIELDS;
    public static final SocketField<Integer, Int32Parser> volume = VOLUME;
    public static final DataKey<List<DataBundle>> resultList = RESULT_LIST;
    public static final SocketField<Short, Int16Parser> DECIMAL = decimal;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELD_IDS = FIELDS;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> IN_FIELDS = FIELDS;
    public static final DataKey<List<DataBundle>> ROWS = RESULT_LIST;
    public static final SocketField<Integer, Int32Parser> priceField = price;
    public static final SocketField<Short, Int16Parser> pageKey = PAGE;
    public static final DataKey<List<DataBundle>> itemsKey = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> SORT_FIELD_IDS = FIELDS;
    public static final SocketField<Integer, Int32Parser> RATIO = ratio;
    public static final DataKey<List<DataBundle>> DATA_LIST = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = FIELDS;
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> sortType = SORT_TYPE;
    public static final DataKey<List<DataBundle>> tableData = RESULT_LIST;
    public static final SocketField<Short, Int16Parser> requestCount = REQUEST_COUNT;
    public static final SocketField<Integer, Int32Parser> priceKey = price;
    public static final SocketField<Integer, Int32Parser> changeKey = change;
    public static final SocketField<Integer, Int32Parser> changePercentKey = changePercent;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQ_RETURN_FIELDS = FIELDS;
    public static final DataKey<List<DataBundle>> RSP_LIST = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> KEY_FIELDS = FIELDS;
    public static final DataKey<List<DataBundle>> KEY_ROWS = RESULT_LIST;
    public static final SocketField<Short, Int16Parser> sortFieldId = SORT_FIELD_ID;
    public static final SocketField<String[], ArrayParser<String>> stockCodes = STOCK_CODES;
    public static final DataKey<List<DataBundle>> dataList = RESULT_LIST;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> SORT_FIELDS = FIELDS;
    public static final SocketField<Integer, Int32Parser> EXTRA_FLAG = extraFlag;
    public static final SocketField<String, StringParser> EXTRA_TEXT = extraText;
    public static final SocketField<Short, Int16Parser> count = COUNT;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldList = FIELDS;
    public static final SocketField<String, StringParser> code = codeKey;
    public static final SocketField<String, StringParser> name = nameKey;
    public static final SocketField<Integer, Int32Parser> rate = RATE;
    /** The sort field numbers of the columns. */
    public static final FieldIdMapper sortFieldMapper = COLUMN_IDS;
    /** The column a list is sorted by until the user picks another. */
    public static final SocketField<?, ?> defaultField = CHANGE_RATE;

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {MARKET, BLOCK, STOCK_TYPE, CODES, PAGE, PAGE_SIZE, REQ_OFFSET, REQ_LIMIT, REQ_STOCK_TYPE, REQ_SORT_FIELD, REQ_SORT_TYPE, REQ_FILTER, REQ_CODE_COUNT, REQ_CODES, category, startPosition, sortOrder, pageIndex, indexCode, IN_START_INDEX, IN_LANGUAGE_VERSION, IN_TIME_VERSION, IN_STOCK_TYPE, IN_COUNT, IN_QUOTE_FLAG, FIELD_GROUPCODES, typeKey, REQUEST_START, BAN_KUAI_TYPE, START_POSITION, PACKET_COUNT, SUB_BUSINESS, BAN_KUAI_CODE, REQUEST_COUNT, START_INDEX, DATA_OFFSET, RETURN_BLOCK, STOCK_CODES, REQUEST_FLAG, OFFSET, COUNT, endPosition, requestType, requestDataCount, requestData, marketFlag, dataType, requestCodes, REQ_MARKET, REQ_START, REQ_COUNT, REQ_BAN_KUAI_TYPE, KEY_START, KEY_LIMIT, KEY_STOCK_TYPE, KEY_FILTER, KEY_SORT_TYPE, KEY_SORT_FIELD, KEY_COUNT, KEY_CODES, extraFlag, SORT_CODE, marketFilter, codeList, CODE, NAME, PRICE, CHANGE, SORT_TYPE, SORT_FIELD, stockCode, stockName, CHANGE_PERCENT, IN_SORT_FIELD, IN_SORT_TYPE, changeRate, marketType, SORT_FIELD_ID, precision, currentPrice, priceDelta, DECIMALS, FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, NAME, PRICE, CHANGE, SORT_TYPE, SORT_FIELD, stockCode, stockName, CHANGE_PERCENT, IN_SORT_FIELD, IN_SORT_TYPE, changeRate, marketType, SORT_FIELD_ID, precision, currentPrice, priceDelta, DECIMALS, NEW_PRICE, TRANSACTIONS, VOLUME_RATIO, MAX_5, MAX_60, PE, PROFIT, STOCK_NAME, STOCK_CODE, PRICE_CHANGE, LATEST_PRICE, AMOUNT_TREND, DECIMAL_SCALE, ROW_LIST, TOTAL_COUNT, FIELDS};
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
