package com.elveza.android.sdk.net.socket.protocol.p5056;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeStatusType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuLunTongFlag;

/**
 * Quote snapshot of a stock (protocol 5056): prices, volumes, bid and ask levels, flags and the other values the quote pages show.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5056)
public class BasicInfoProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<String, StringParser> stockCodeKey = COLUMN_IDS.register(1,
            SocketField.of("$stockCodeKey", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FILTER_ID = COLUMN_IDS.register(2,
            SocketField.of("$FILTER_ID", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register(3,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE_WITH_MARKET = COLUMN_IDS.register(4,
            SocketField.of("$CODE_WITH_MARKET", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_RATIO = COLUMN_IDS.register(5,
            SocketField.of("$BUY_RATIO", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buySellRatioField = COLUMN_IDS.register(6,
            SocketField.of("$buySellRatioField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_AMOUNT = COLUMN_IDS.register(7,
            SocketField.of("$TOTAL_AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldListKey = SocketField.of("$fieldListKey", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, UInt16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE = COLUMN_IDS.register(8,
            SocketField.of("$PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> FUQUAN_TYPE = COLUMN_IDS.register(9,
            SocketField.of("$FUQUAN_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RISE_COUNT = COLUMN_IDS.register(10,
            SocketField.of("$RISE_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FALL_COUNT = COLUMN_IDS.register(11,
            SocketField.of("$FALL_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FLAT_COUNT = COLUMN_IDS.register(12,
            SocketField.of("$FLAT_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_SETTLE = COLUMN_IDS.register(13,
            SocketField.of("$PRE_SETTLE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> QUEUE_ITEMS = COLUMN_IDS.register(14,
            SocketField.of("$QUEUE_ITEMS", Int32Parser.INSTANCE));
    public static final SocketField<SanBanLayerType, SocketEnumParser<SanBanLayerType, Short>> layerTypeKey = COLUMN_IDS.register(15,
            SocketField.of("$layerTypeKey", SocketEnumParser.of(SanBanLayerType.class, Int16Parser.INSTANCE)));
    public static final SocketField<SanBanTradeType, SocketEnumParser<SanBanTradeType, Short>> tradeTypeKey = COLUMN_IDS.register(16,
            SocketField.of("$tradeTypeKey", SocketEnumParser.of(SanBanTradeType.class, Int16Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> shenGuTongKey = COLUMN_IDS.register(17,
            SocketField.of("$shenGuTongKey", SocketEnumParser.of(ShenGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> huGuTongKey = COLUMN_IDS.register(18,
            SocketField.of("$huGuTongKey", SocketEnumParser.of(HuGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<RongZiRongQuanFlag, SocketEnumParser<RongZiRongQuanFlag, Short>> rzrqKey = COLUMN_IDS.register(19,
            SocketField.of("$rzrqKey", SocketEnumParser.of(RongZiRongQuanFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHEN_GU_TONG_FLAG = COLUMN_IDS.register(20,
            SocketField.of("$SHEN_GU_TONG_FLAG", SocketEnumParser.of(ShenGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> HU_GU_TONG_FLAG = COLUMN_IDS.register(21,
            SocketField.of("$HU_GU_TONG_FLAG", SocketEnumParser.of(HuGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> SECURITY_STATUS = COLUMN_IDS.register(22,
            SocketField.of("$SECURITY_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TRADING_STATUS = COLUMN_IDS.register(23,
            SocketField.of("$TRADING_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRANSFER_MODE = COLUMN_IDS.register(24,
            SocketField.of("$TRANSFER_MODE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> LAYER_TYPE = COLUMN_IDS.register(25,
            SocketField.of("$LAYER_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = COLUMN_IDS.register(26,
            SocketField.of("$VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT = COLUMN_IDS.register(27,
            SocketField.of("$AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDecimalField = COLUMN_IDS.register(28,
            SocketField.of("$priceDecimalField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> preSettleField = COLUMN_IDS.register(29,
            SocketField.of("$preSettleField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> preCloseField = COLUMN_IDS.register(30,
            SocketField.of("$preCloseField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> extraField = COLUMN_IDS.register(31,
            SocketField.of("$extraField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> spareField = COLUMN_IDS.register(32,
            SocketField.of("$spareField", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> totalVolumeField = COLUMN_IDS.register(33,
            SocketField.of("$totalVolumeField", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> countField = COLUMN_IDS.register(34,
            SocketField.of("$countField", Int32Parser.INSTANCE));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> hguFlagField = COLUMN_IDS.register(35,
            SocketField.of("$hguFlagField", SocketEnumParser.of(HuGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> sguFlagField = COLUMN_IDS.register(36,
            SocketField.of("$sguFlagField", SocketEnumParser.of(ShenGuTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE = COLUMN_IDS.register(37,
            SocketField.of("$YESTERDAY_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> YESTERDAY_SETTLE = COLUMN_IDS.register(38,
            SocketField.of("$YESTERDAY_SETTLE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH = COLUMN_IDS.register(39,
            SocketField.of("$DECIMAL_LENGTH", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIVE_DAY_VOLUME = COLUMN_IDS.register(40,
            SocketField.of("$FIVE_DAY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATING_SHARES = COLUMN_IDS.register(41,
            SocketField.of("$CIRCULATING_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> END_BID_TIME = COLUMN_IDS.register(42,
            SocketField.of("$END_BID_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> HGT_FLAG = COLUMN_IDS.register(43,
            SocketField.of("$HGT_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SGT_FLAG = COLUMN_IDS.register(44,
            SocketField.of("$SGT_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<TradeStatusType, SocketEnumParser<TradeStatusType, Short>> TRADE_STATUS = COLUMN_IDS.register(45,
            SocketField.of("$TRADE_STATUS", SocketEnumParser.of(TradeStatusType.class, Int16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> BID_START_TIME = COLUMN_IDS.register(46,
            SocketField.of("$BID_START_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_TIME = COLUMN_IDS.register(47,
            SocketField.of("$OPEN_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CLOSE_TIME = COLUMN_IDS.register(48,
            SocketField.of("$CLOSE_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_CLOSE = COLUMN_IDS.register(49,
            SocketField.of("$PREV_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREV_SETTLE = COLUMN_IDS.register(50,
            SocketField.of("$PREV_SETTLE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LEN = COLUMN_IDS.register(51,
            SocketField.of("$DECIMAL_LEN", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> STOCK_TYPE = COLUMN_IDS.register(52,
            SocketField.of("$STOCK_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_PRICE = COLUMN_IDS.register(53,
            SocketField.of("$LATEST_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<SanBanTradeType, SocketEnumParser<SanBanTradeType, Short>> SAN_BAN_TRADE_TYPE = COLUMN_IDS.register(54,
            SocketField.of("$SAN_BAN_TRADE_TYPE", SocketEnumParser.of(SanBanTradeType.class, Int16Parser.INSTANCE)));
    public static final SocketField<SanBanLayerType, SocketEnumParser<SanBanLayerType, Short>> SAN_BAN_LAYER = COLUMN_IDS.register(55,
            SocketField.of("$SAN_BAN_LAYER", SocketEnumParser.of(SanBanLayerType.class, Int16Parser.INSTANCE)));
    public static final SocketField<HuLunTongFlag, SocketEnumParser<HuLunTongFlag, Short>> HU_LUN_TONG_FLAG = COLUMN_IDS.register(56,
            SocketField.of("$HU_LUN_TONG_FLAG", SocketEnumParser.of(HuLunTongFlag.class, Int16Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE = COLUMN_IDS.register(57,
            SocketField.of("$HIGH_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE = COLUMN_IDS.register(58,
            SocketField.of("$LOW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_PRICE = COLUMN_IDS.register(59,
            SocketField.of("$OPEN_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_SHARES = COLUMN_IDS.register(60,
            SocketField.of("$FLOAT_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRECISION = COLUMN_IDS.register(61,
            SocketField.of("$PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VALUE = COLUMN_IDS.register(62,
            SocketField.of("$TOTAL_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME = COLUMN_IDS.register(63,
            SocketField.of("$OUTER_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_RATIO = COLUMN_IDS.register(64,
            SocketField.of("$LIMIT_RATIO", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_UP = COLUMN_IDS.register(65,
            SocketField.of("$LIMIT_UP", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_DOWN = COLUMN_IDS.register(66,
            SocketField.of("$LIMIT_DOWN", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TEMPERATURE_LEVEL = COLUMN_IDS.register(67,
            SocketField.of("$TEMPERATURE_LEVEL", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TEMPERATURE_REFERENCE = COLUMN_IDS.register(68,
            SocketField.of("$TEMPERATURE_REFERENCE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> INNER_TRADE_CONTROL = COLUMN_IDS.register(69,
            SocketField.of("$INNER_TRADE_CONTROL", Int64Parser.INSTANCE));
    public static final SocketField<StockStatus, SocketEnumParser<StockStatus, Short>> STOCK_STATUS = COLUMN_IDS.register(70,
            SocketField.of("$STOCK_STATUS", SocketEnumParser.of(StockStatus.class, Int16Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> NET_VALUE = COLUMN_IDS.register(71,
            SocketField.of("$NET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> WATCHDOG_INDICATOR = COLUMN_IDS.register(72,
            SocketField.of("$WATCHDOG_INDICATOR", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BREAK_EVEN = COLUMN_IDS.register(73,
            SocketField.of("$BREAK_EVEN", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CONVERT_PRICE = COLUMN_IDS.register(74,
            SocketField.of("$CONVERT_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SPEED_FIELD = COLUMN_IDS.register(75,
            SocketField.of("$SPEED_FIELD", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER_5MIN = COLUMN_IDS.register(76,
            SocketField.of("$TURNOVER_5MIN", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRADE_EXTRA = COLUMN_IDS.register(77,
            SocketField.of("$TRADE_EXTRA", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POSITION = COLUMN_IDS.register(78,
            SocketField.of("$POSITION", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> POSITION_CHANGE = COLUMN_IDS.register(79,
            SocketField.of("$POSITION_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_VALUE = COLUMN_IDS.register(80,
            SocketField.of("$BUY_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_AUCTION_PRICE = COLUMN_IDS.register(81,
            SocketField.of("$PREDICT_AUCTION_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_INDICATOR_TYPE = COLUMN_IDS.register(82,
            SocketField.of("$PREDICT_INDICATOR_TYPE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_IMBALANCE_VOLUME = COLUMN_IDS.register(83,
            SocketField.of("$PREDICT_IMBALANCE_VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE = COLUMN_IDS.register(84,
            SocketField.of("$TURNOVER_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_CHANGE_FLAG = COLUMN_IDS.register(85,
            SocketField.of("$PRICE_CHANGE_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> LEVEL_CHANGE_FLAG = COLUMN_IDS.register(86,
            SocketField.of("$LEVEL_CHANGE_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL = COLUMN_IDS.register(87,
            SocketField.of("$DECIMAL", Int16Parser.INSTANCE));
    public static final SocketField<StockStatus, SocketEnumParser<StockStatus, Short>> STATUS = COLUMN_IDS.register(88,
            SocketField.of("$STATUS", SocketEnumParser.of(StockStatus.class, Int16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> INCOME = COLUMN_IDS.register(89,
            SocketField.of("$INCOME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OUTCOME = COLUMN_IDS.register(90,
            SocketField.of("$OUTCOME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> settleField = COLUMN_IDS.register(91,
            SocketField.of("$settleField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> pricePrecisionField = COLUMN_IDS.register(92,
            SocketField.of("$pricePrecisionField", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> totalAmountField = COLUMN_IDS.register(93,
            SocketField.of("$totalAmountField", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> lastPriceField = COLUMN_IDS.register(94,
            SocketField.of("$lastPriceField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceScaleField = COLUMN_IDS.register(95,
            SocketField.of("$priceScaleField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> yesterdayCloseField = COLUMN_IDS.register(96,
            SocketField.of("$yesterdayCloseField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> statusField = COLUMN_IDS.register(97,
            SocketField.of("$statusField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> basePriceField = COLUMN_IDS.register(98,
            SocketField.of("$basePriceField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> priceField = COLUMN_IDS.register(99,
            SocketField.of("$priceField", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BASE_VALUE = COLUMN_IDS.register(100,
            SocketField.of("$BASE_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FIELD_1 = COLUMN_IDS.register(101,
            SocketField.of("$EXTRA_FIELD_1", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_PLACES = COLUMN_IDS.register(102,
            SocketField.of("$DECIMAL_PLACES", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FIELD_2 = COLUMN_IDS.register(103,
            SocketField.of("$EXTRA_FIELD_2", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> orderRatio = COLUMN_IDS.register(104,
            SocketField.of("$orderRatio", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell10Price = COLUMN_IDS.register(105,
            SocketField.of("$sell10Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell10Volume = COLUMN_IDS.register(106,
            SocketField.of("$sell10Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Price = COLUMN_IDS.register(107,
            SocketField.of("$sell9Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Volume = COLUMN_IDS.register(108,
            SocketField.of("$sell9Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Price = COLUMN_IDS.register(109,
            SocketField.of("$sell8Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Volume = COLUMN_IDS.register(110,
            SocketField.of("$sell8Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Price = COLUMN_IDS.register(111,
            SocketField.of("$sell7Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Volume = COLUMN_IDS.register(112,
            SocketField.of("$sell7Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Price = COLUMN_IDS.register(113,
            SocketField.of("$sell6Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Volume = COLUMN_IDS.register(114,
            SocketField.of("$sell6Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Price = COLUMN_IDS.register(115,
            SocketField.of("$sell5Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Volume = COLUMN_IDS.register(116,
            SocketField.of("$sell5Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Price = COLUMN_IDS.register(117,
            SocketField.of("$sell4Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Volume = COLUMN_IDS.register(118,
            SocketField.of("$sell4Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Price = COLUMN_IDS.register(119,
            SocketField.of("$sell3Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Volume = COLUMN_IDS.register(120,
            SocketField.of("$sell3Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Price = COLUMN_IDS.register(121,
            SocketField.of("$sell2Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Volume = COLUMN_IDS.register(122,
            SocketField.of("$sell2Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Price = COLUMN_IDS.register(123,
            SocketField.of("$sell1Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Volume = COLUMN_IDS.register(124,
            SocketField.of("$sell1Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy1Price = COLUMN_IDS.register(125,
            SocketField.of("$buy1Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy1Volume = COLUMN_IDS.register(126,
            SocketField.of("$buy1Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Price = COLUMN_IDS.register(127,
            SocketField.of("$buy2Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Volume = COLUMN_IDS.register(128,
            SocketField.of("$buy2Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Price = COLUMN_IDS.register(129,
            SocketField.of("$buy3Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Volume = COLUMN_IDS.register(130,
            SocketField.of("$buy3Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Price = COLUMN_IDS.register(131,
            SocketField.of("$buy4Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Volume = COLUMN_IDS.register(132,
            SocketField.of("$buy4Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Price = COLUMN_IDS.register(133,
            SocketField.of("$buy5Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Volume = COLUMN_IDS.register(134,
            SocketField.of("$buy5Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Price = COLUMN_IDS.register(135,
            SocketField.of("$buy6Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Volume = COLUMN_IDS.register(136,
            SocketField.of("$buy6Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Price = COLUMN_IDS.register(137,
            SocketField.of("$buy7Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Volume = COLUMN_IDS.register(138,
            SocketField.of("$buy7Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Price = COLUMN_IDS.register(139,
            SocketField.of("$buy8Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Volume = COLUMN_IDS.register(140,
            SocketField.of("$buy8Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Price = COLUMN_IDS.register(141,
            SocketField.of("$buy9Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Volume = COLUMN_IDS.register(142,
            SocketField.of("$buy9Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Price = COLUMN_IDS.register(143,
            SocketField.of("$buy10Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Volume = COLUMN_IDS.register(144,
            SocketField.of("$buy10Volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CUSTOM_REFRESH_RATE = COLUMN_IDS.register(145,
            SocketField.of("$CUSTOM_REFRESH_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT = COLUMN_IDS.register(146,
            SocketField.of("$CHANGE_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register(147,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CLOSE_PRICE = COLUMN_IDS.register(148,
            SocketField.of("$CLOSE_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BID_ASK = COLUMN_IDS.register(149,
            SocketField.of("$BID_ASK", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQ_ID = COLUMN_IDS.register(150,
            SocketField.of("$REQ_ID", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY1_COUNT = COLUMN_IDS.register(151,
            SocketField.of("$BUY1_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY2_COUNT = COLUMN_IDS.register(152,
            SocketField.of("$BUY2_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY3_COUNT = COLUMN_IDS.register(153,
            SocketField.of("$BUY3_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY4_COUNT = COLUMN_IDS.register(154,
            SocketField.of("$BUY4_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY5_COUNT = COLUMN_IDS.register(155,
            SocketField.of("$BUY5_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE1_PRICE = COLUMN_IDS.register(156,
            SocketField.of("$SALE1_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE1_COUNT = COLUMN_IDS.register(157,
            SocketField.of("$SALE1_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE2_PRICE = COLUMN_IDS.register(158,
            SocketField.of("$SALE2_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE2_COUNT = COLUMN_IDS.register(159,
            SocketField.of("$SALE2_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE3_PRICE = COLUMN_IDS.register(160,
            SocketField.of("$SALE3_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE3_COUNT = COLUMN_IDS.register(161,
            SocketField.of("$SALE3_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE4_PRICE = COLUMN_IDS.register(162,
            SocketField.of("$SALE4_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE4_COUNT = COLUMN_IDS.register(163,
            SocketField.of("$SALE4_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE5_PRICE = COLUMN_IDS.register(164,
            SocketField.of("$SALE5_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SALE5_COUNT = COLUMN_IDS.register(165,
            SocketField.of("$SALE5_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NEW_PRICE = COLUMN_IDS.register(166,
            SocketField.of("$NEW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOP_PRICE = COLUMN_IDS.register(167,
            SocketField.of("$TOP_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_PRICE = COLUMN_IDS.register(168,
            SocketField.of("$LIMIT_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN = COLUMN_IDS.register(169,
            SocketField.of("$DEL_LEN", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> START_TIME = COLUMN_IDS.register(170,
            SocketField.of("$START_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> END_TIME = COLUMN_IDS.register(171,
            SocketField.of("$END_TIME", Int32Parser.INSTANCE));
    /** The value columns, in the order a group column holds them. */
    private static final SocketField<?, ?>[] ALL_COLUMNS = {QUEUE_ITEMS, layerTypeKey, tradeTypeKey, shenGuTongKey, huGuTongKey, rzrqKey, SHEN_GU_TONG_FLAG, HU_GU_TONG_FLAG, SECURITY_STATUS, TRADING_STATUS, TRANSFER_MODE, LAYER_TYPE, VOLUME, AMOUNT, priceDecimalField, preSettleField, preCloseField, extraField, spareField, totalVolumeField, countField, hguFlagField, sguFlagField, YESTERDAY_CLOSE, YESTERDAY_SETTLE, DECIMAL_LENGTH, FIVE_DAY_VOLUME, CIRCULATING_SHARES, END_BID_TIME, HGT_FLAG, SGT_FLAG, TRADE_STATUS, BID_START_TIME, OPEN_TIME, CLOSE_TIME, PREV_CLOSE, PREV_SETTLE, DECIMAL_LEN, STOCK_TYPE, LATEST_PRICE, SAN_BAN_TRADE_TYPE, SAN_BAN_LAYER, HU_LUN_TONG_FLAG, HIGH_PRICE, LOW_PRICE, OPEN_PRICE, FLOAT_SHARES, PRECISION, TOTAL_VALUE, OUTER_VOLUME, LIMIT_RATIO, LIMIT_UP, LIMIT_DOWN, TEMPERATURE_LEVEL, TEMPERATURE_REFERENCE, INNER_TRADE_CONTROL, STOCK_STATUS, NET_VALUE, WATCHDOG_INDICATOR, BREAK_EVEN, CONVERT_PRICE, SPEED_FIELD, TURNOVER_5MIN, TRADE_EXTRA, POSITION, POSITION_CHANGE, BUY_VALUE, PREDICT_AUCTION_PRICE, PREDICT_INDICATOR_TYPE, PREDICT_IMBALANCE_VOLUME, TURNOVER_RATE, PRICE_CHANGE_FLAG, LEVEL_CHANGE_FLAG, DECIMAL, STATUS, INCOME, OUTCOME, settleField, pricePrecisionField, totalAmountField, lastPriceField, priceScaleField, yesterdayCloseField, statusField, basePriceField, priceField, BASE_VALUE, EXTRA_FIELD_1, DECIMAL_PLACES, EXTRA_FIELD_2, orderRatio, sell10Price, sell10Volume, sell9Price, sell9Volume, sell8Price, sell8Volume, sell7Price, sell7Volume, sell6Price, sell6Volume, sell5Price, sell5Volume, sell4Price, sell4Volume, sell3Price, sell3Volume, sell2Price, sell2Volume, sell1Price, sell1Volume, buy1Price, buy1Volume, buy2Price, buy2Volume, buy3Price, buy3Volume, buy4Price, buy4Volume, buy5Price, buy5Volume, buy6Price, buy6Volume, buy7Price, buy7Volume, buy8Price, buy8Volume, buy9Price, buy9Volume, buy10Price, buy10Volume, CUSTOM_REFRESH_RATE, CHANGE_PERCENT, CHANGE, CLOSE_PRICE, BID_ASK, REQ_ID, BUY1_COUNT, BUY2_COUNT, BUY3_COUNT, BUY4_COUNT, BUY5_COUNT, SALE1_PRICE, SALE1_COUNT, SALE2_PRICE, SALE2_COUNT, SALE3_PRICE, SALE3_COUNT, SALE4_PRICE, SALE4_COUNT, SALE5_PRICE, SALE5_COUNT, NEW_PRICE, TOP_PRICE, LIMIT_PRICE, DEL_LEN, START_TIME, END_TIME};
    /** A group column: all value columns of the stock together. */
    public static final SocketField<DataBundle, StructParser> ORDER_QUEUE = COLUMN_IDS.register(172,
            SocketField.of("$ORDER_QUEUE", StructParser.of(ALL_COLUMNS)));
    public static final SocketField<String, StringParser> STOCK_CODE = stockCodeKey;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = fieldListKey;
    public static final SocketField<String, StringParser> codeField = CODE;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldListField = fieldListKey;
    public static final SocketField<String, StringParser> stockCodeField = stockCodeKey;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldsField = fieldListKey;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = fieldListKey;
    public static final SocketField<Short, Int16Parser> PRICE_DECIMAL = priceDecimalField;
    public static final SocketField<Integer, Int32Parser> PRE_CLOSE = preCloseField;
    public static final SocketField<Integer, Int32Parser> yesterdaySettleField = YESTERDAY_SETTLE;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = fieldListKey;
    public static final SocketField<Long, Int64Parser> volumeField = VOLUME;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdsField = fieldListKey;
    public static final SocketField<Short, Int16Parser> precisionField = PRECISION;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> requestFieldsField = fieldListKey;
    public static final SocketField<Long, Int64Parser> BUY_SELL_RATIO = buySellRatioField;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELD_LIST = fieldListKey;
    public static final SocketField<Long, Int64Parser> BUY1_PRICE = buy1Price;
    public static final SocketField<Long, Int64Parser> BUY2_PRICE = buy2Price;
    public static final SocketField<Long, Int64Parser> BUY3_PRICE = buy3Price;
    public static final SocketField<Long, Int64Parser> BUY4_PRICE = buy4Price;
    public static final SocketField<Long, Int64Parser> BUY5_PRICE = buy5Price;
    public static final SocketField<PushType, SocketEnumParser<PushType, Short>> requestTypeKey = PUSH_TYPE;

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {stockCodeKey, FILTER_ID, CODE, CODE_WITH_MARKET, BUY_RATIO, buySellRatioField, TOTAL_AMOUNT, fieldListKey};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, CODE_WITH_MARKET, BUY_RATIO, buySellRatioField, TOTAL_AMOUNT, PRICE, FUQUAN_TYPE, RISE_COUNT, FALL_COUNT, FLAT_COUNT, PRE_SETTLE, fieldListKey};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return fieldListKey;
    }
}
