/*
 * Describes the quote-snapshot exchange as SocketFields for QuoteTableCodec. Each column a row can
 * carry is registered in COLUMN_IDS under a short id. requestFields and headFields give the
 * request and answer-head layouts, and fieldListKey is both the column-id list that is sent and
 * the list that columnList hands the base codec. Ids 12 to 168 are also read together as the
 * ORDER_QUEUE group, id 169. parse refiles the base codec's answer under RESULT, and merge folds a
 * pushed increment into the cached answer. The static fields must keep their order, since
 * initializers use the fields above them.
 */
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

    /**
     * Sent first in the request; headFields does not list it, so it is never read from an answer
     * head.
     */
    public static final SocketField<String, StringParser> stockCodeKey = SocketField.of("$stockCodeKey", StringParser.INSTANCE);
    /**
     * Not registered in COLUMN_IDS, so the column list can never name it. It is sent second in the
     * request and is the first field read from the answer head.
     */
    public static final SocketField<Integer, Int32Parser> FILTER_ID = SocketField.of("$FILTER_ID", Int32Parser.INSTANCE);
    /**
     * COLUMN_IDS must stay declared above this first register call, or the call would meet a null
     * mapper. Ids are Java shorts, so a value above 32767 wraps when cast: (short) 40000 is
     * -25536. Ids 1 to 5 are registered as columns and also stand in both heads, in id order,
     * between FILTER_ID and fieldListKey.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE_WITH_MARKET = COLUMN_IDS.register((short) 2,
            SocketField.of("$CODE_WITH_MARKET", StringParser.INSTANCE));
    /**
     * A column's parser fixes how many bytes it takes. Here the widths are mixed: this one uses
     * Int64Parser, while preSettleField uses Int32Parser. Changing one column's parser moves every
     * field read after it.
     */
    public static final SocketField<Long, Int64Parser> totalAmountField = COLUMN_IDS.register((short) 3,
            SocketField.of("$totalAmountField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_RATIO = COLUMN_IDS.register((short) 4,
            SocketField.of("$BUY_RATIO", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buySellRatioField = COLUMN_IDS.register((short) 5,
            SocketField.of("$buySellRatioField", Int64Parser.INSTANCE));
    /**
     * The column list is a UInt16 count followed by that many Int16 ids, each mapped to the
     * SocketField that COLUMN_IDS registers for it; a count of 2 with ids 24 and 25 names VOLUME
     * and AMOUNT. It is built when only ids 1 to 5 are registered, but it is given the COLUMN_IDS
     * object itself, and the registrations below keep adding to that same mapper. It is the last
     * field of both the request and the head.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldListKey = SocketField.of("$fieldListKey", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * Ids 6 to 11 appear only in headFields, after the five shared columns; the request never
     * sends them.
     */
    public static final SocketField<Long, Int64Parser> PRICE = COLUMN_IDS.register((short) 6,
            SocketField.of("$PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> FUQUAN_TYPE = COLUMN_IDS.register((short) 7,
            SocketField.of("$FUQUAN_TYPE", Int16Parser.INSTANCE));
    /**
     * Int32, while PRICE just above is Int64; columns in the head do not share one width, so each
     * must match what the server writes for its id.
     */
    public static final SocketField<Integer, Int32Parser> preSettleField = COLUMN_IDS.register((short) 8,
            SocketField.of("$preSettleField", Int32Parser.INSTANCE));
    /**
     * RISE_COUNT, FALL_COUNT and FLAT_COUNT, ids 9 to 11, close the head-only run. The next id,
     * 12, is the first one ALL_COLUMNS holds.
     */
    public static final SocketField<Integer, Int32Parser> RISE_COUNT = COLUMN_IDS.register((short) 9,
            SocketField.of("$RISE_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FALL_COUNT = COLUMN_IDS.register((short) 10,
            SocketField.of("$FALL_COUNT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FLAT_COUNT = COLUMN_IDS.register((short) 11,
            SocketField.of("$FLAT_COUNT", Int32Parser.INSTANCE));
    /**
     * First value column of the ORDER_QUEUE group: ALL_COLUMNS begins with this field and then
     * follows the ids upward, so a column's place in the group matches its id order.
     */
    public static final SocketField<Integer, Int32Parser> QUEUE_ITEMS = COLUMN_IDS.register((short) 12,
            SocketField.of("$QUEUE_ITEMS", Int32Parser.INSTANCE));
    /**
     * Enum columns get their parser from enumField, built from the enum's class, which gives a
     * SocketEnumParser with Short values.
     */
    public static final SocketField<SanBanLayerType, SocketEnumParser<SanBanLayerType, Short>> layerTypeKey = COLUMN_IDS.register((short) 13,
            SocketField.of("$layerTypeKey", enumField(SanBanLayerType.class)));
    public static final SocketField<SanBanTradeType, SocketEnumParser<SanBanTradeType, Short>> tradeTypeKey = COLUMN_IDS.register((short) 14,
            SocketField.of("$tradeTypeKey", enumField(SanBanTradeType.class)));
    /**
     * One enum type can sit under several ids. ShenGuTongFlag is read at 15, 18, 33 and 42, and
     * HuGuTongFlag at 16, 19, 32 and 41. Each id has its own field object and key name, so they
     * are separate entries in a row.
     */
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> shenGuTongKey = COLUMN_IDS.register((short) 15,
            SocketField.of("$shenGuTongKey", enumField(ShenGuTongFlag.class)));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> huGuTongKey = COLUMN_IDS.register((short) 16,
            SocketField.of("$huGuTongKey", enumField(HuGuTongFlag.class)));
    public static final SocketField<RongZiRongQuanFlag, SocketEnumParser<RongZiRongQuanFlag, Short>> rzrqKey = COLUMN_IDS.register((short) 17,
            SocketField.of("$rzrqKey", enumField(RongZiRongQuanFlag.class)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHEN_GU_TONG_FLAG = COLUMN_IDS.register((short) 18,
            SocketField.of("$SHEN_GU_TONG_FLAG", enumField(ShenGuTongFlag.class)));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> HU_GU_TONG_FLAG = COLUMN_IDS.register((short) 19,
            SocketField.of("$HU_GU_TONG_FLAG", enumField(HuGuTongFlag.class)));
    /**
     * Ids 20 to 23 hold their codes as plain Short values through Int16Parser, not as enums.
     */
    public static final SocketField<Short, Int16Parser> SECURITY_STATUS = COLUMN_IDS.register((short) 20,
            SocketField.of("$SECURITY_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TRADING_STATUS = COLUMN_IDS.register((short) 21,
            SocketField.of("$TRADING_STATUS", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRANSFER_MODE = COLUMN_IDS.register((short) 22,
            SocketField.of("$TRANSFER_MODE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> LAYER_TYPE = COLUMN_IDS.register((short) 23,
            SocketField.of("$LAYER_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = COLUMN_IDS.register((short) 24,
            SocketField.of("$VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT = COLUMN_IDS.register((short) 25,
            SocketField.of("$AMOUNT", Int64Parser.INSTANCE));
    /**
     * No column is scaled in this class. Every value, price columns included, stays the raw
     * integer its parser reads, and ids 26, 36, 49, 59, 85, 90, 92 and 99 are separate Int16
     * columns that nothing here ties to one another.
     */
    public static final SocketField<Short, Int16Parser> priceDecimalField = COLUMN_IDS.register((short) 26,
            SocketField.of("$priceDecimalField", Int16Parser.INSTANCE));
    /**
     * A different field from P5033Protocol.preCloseField: its key name is "$preCloseField" instead
     * of "$preClose", and it is registered here as column 27.
     */
    public static final SocketField<Integer, Int32Parser> preCloseField = COLUMN_IDS.register((short) 27,
            SocketField.of("$preCloseField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> extraField = COLUMN_IDS.register((short) 28,
            SocketField.of("$extraField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> spareField = COLUMN_IDS.register((short) 29,
            SocketField.of("$spareField", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> totalVolumeField = COLUMN_IDS.register((short) 30,
            SocketField.of("$totalVolumeField", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> countField = COLUMN_IDS.register((short) 31,
            SocketField.of("$countField", Int32Parser.INSTANCE));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> hguFlagField = COLUMN_IDS.register((short) 32,
            SocketField.of("$hguFlagField", enumField(HuGuTongFlag.class)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> sguFlagField = COLUMN_IDS.register((short) 33,
            SocketField.of("$sguFlagField", enumField(ShenGuTongFlag.class)));
    /**
     * Columns with similar names differ in width. YESTERDAY_CLOSE (34) and PREV_CLOSE (47) are
     * Int64, while yesterdayCloseField (93) is Int32. Each keeps its own width and key.
     */
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE = COLUMN_IDS.register((short) 34,
            SocketField.of("$YESTERDAY_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> YESTERDAY_SETTLE = COLUMN_IDS.register((short) 35,
            SocketField.of("$YESTERDAY_SETTLE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH = COLUMN_IDS.register((short) 36,
            SocketField.of("$DECIMAL_LENGTH", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIVE_DAY_VOLUME = COLUMN_IDS.register((short) 37,
            SocketField.of("$FIVE_DAY_VOLUME", Int64Parser.INSTANCE));
    /**
     * TRADE_TIME is Int64, whereas the other time columns (40, 44 to 46, 167 and 168) are Int32.
     */
    public static final SocketField<Long, Int64Parser> TRADE_TIME = COLUMN_IDS.register((short) 38,
            SocketField.of("$TRADE_TIME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATING_SHARES = COLUMN_IDS.register((short) 39,
            SocketField.of("$CIRCULATING_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> END_BID_TIME = COLUMN_IDS.register((short) 40,
            SocketField.of("$END_BID_TIME", Int32Parser.INSTANCE));
    public static final SocketField<HuGuTongFlag, SocketEnumParser<HuGuTongFlag, Short>> HGT_FLAG = COLUMN_IDS.register((short) 41,
            SocketField.of("$HGT_FLAG", enumField(HuGuTongFlag.class)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SGT_FLAG = COLUMN_IDS.register((short) 42,
            SocketField.of("$SGT_FLAG", enumField(ShenGuTongFlag.class)));
    public static final SocketField<TradeStatusType, SocketEnumParser<TradeStatusType, Short>> TRADE_STATUS = COLUMN_IDS.register((short) 43,
            SocketField.of("$TRADE_STATUS", enumField(TradeStatusType.class)));
    public static final SocketField<Integer, Int32Parser> BID_START_TIME = COLUMN_IDS.register((short) 44,
            SocketField.of("$BID_START_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OPEN_TIME = COLUMN_IDS.register((short) 45,
            SocketField.of("$OPEN_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CLOSE_TIME = COLUMN_IDS.register((short) 46,
            SocketField.of("$CLOSE_TIME", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_CLOSE = COLUMN_IDS.register((short) 47,
            SocketField.of("$PREV_CLOSE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREV_SETTLE = COLUMN_IDS.register((short) 48,
            SocketField.of("$PREV_SETTLE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LEN = COLUMN_IDS.register((short) 49,
            SocketField.of("$DECIMAL_LEN", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> STOCK_TYPE = COLUMN_IDS.register((short) 50,
            SocketField.of("$STOCK_TYPE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_PRICE = COLUMN_IDS.register((short) 51,
            SocketField.of("$LATEST_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<SanBanTradeType, SocketEnumParser<SanBanTradeType, Short>> SAN_BAN_TRADE_TYPE = COLUMN_IDS.register((short) 52,
            SocketField.of("$SAN_BAN_TRADE_TYPE", enumField(SanBanTradeType.class)));
    public static final SocketField<SanBanLayerType, SocketEnumParser<SanBanLayerType, Short>> SAN_BAN_LAYER = COLUMN_IDS.register((short) 53,
            SocketField.of("$SAN_BAN_LAYER", enumField(SanBanLayerType.class)));
    /**
     * The one enum here imported from the p5501 dto package rather than p5056's own.
     */
    public static final SocketField<HuLunTongFlag, SocketEnumParser<HuLunTongFlag, Short>> HU_LUN_TONG_FLAG = COLUMN_IDS.register((short) 54,
            SocketField.of("$HU_LUN_TONG_FLAG", enumField(HuLunTongFlag.class)));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE = COLUMN_IDS.register((short) 55,
            SocketField.of("$HIGH_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE = COLUMN_IDS.register((short) 56,
            SocketField.of("$LOW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_PRICE = COLUMN_IDS.register((short) 57,
            SocketField.of("$OPEN_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_SHARES = COLUMN_IDS.register((short) 58,
            SocketField.of("$FLOAT_SHARES", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRECISION = COLUMN_IDS.register((short) 59,
            SocketField.of("$PRECISION", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VALUE = COLUMN_IDS.register((short) 60,
            SocketField.of("$TOTAL_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME = COLUMN_IDS.register((short) 61,
            SocketField.of("$OUTER_VOLUME", Int64Parser.INSTANCE));
    /**
     * LIMIT_RATIO, LIMIT_UP and LIMIT_DOWN (62 to 64) are Int64, as are TOP_PRICE and LIMIT_PRICE
     * (164 and 165) further down.
     */
    public static final SocketField<Long, Int64Parser> LIMIT_RATIO = COLUMN_IDS.register((short) 62,
            SocketField.of("$LIMIT_RATIO", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_UP = COLUMN_IDS.register((short) 63,
            SocketField.of("$LIMIT_UP", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_DOWN = COLUMN_IDS.register((short) 64,
            SocketField.of("$LIMIT_DOWN", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TEMPERATURE_LEVEL = COLUMN_IDS.register((short) 65,
            SocketField.of("$TEMPERATURE_LEVEL", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TEMPERATURE_REFERENCE = COLUMN_IDS.register((short) 66,
            SocketField.of("$TEMPERATURE_REFERENCE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> INNER_TRADE_CONTROL = COLUMN_IDS.register((short) 67,
            SocketField.of("$INNER_TRADE_CONTROL", Int64Parser.INSTANCE));
    /**
     * STOCK_STATUS (68) and STATUS (86) both read StockStatus through enumField, while
     * SECURITY_STATUS (20) and statusField (94) keep a plain Int16.
     */
    public static final SocketField<StockStatus, SocketEnumParser<StockStatus, Short>> STOCK_STATUS = COLUMN_IDS.register((short) 68,
            SocketField.of("$STOCK_STATUS", enumField(StockStatus.class)));
    public static final SocketField<Long, Int64Parser> NET_VALUE = COLUMN_IDS.register((short) 69,
            SocketField.of("$NET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> WATCHDOG_INDICATOR = COLUMN_IDS.register((short) 70,
            SocketField.of("$WATCHDOG_INDICATOR", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BREAK_EVEN = COLUMN_IDS.register((short) 71,
            SocketField.of("$BREAK_EVEN", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CONVERT_PRICE = COLUMN_IDS.register((short) 72,
            SocketField.of("$CONVERT_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SPEED_FIELD = COLUMN_IDS.register((short) 73,
            SocketField.of("$SPEED_FIELD", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER_5MIN = COLUMN_IDS.register((short) 74,
            SocketField.of("$TURNOVER_5MIN", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRADE_EXTRA = COLUMN_IDS.register((short) 75,
            SocketField.of("$TRADE_EXTRA", Int32Parser.INSTANCE));
    /**
     * POSITION is Int64 but POSITION_CHANGE is Int32, so a change is bounded by the int range,
     * -2147483648 to 2147483647, even when the position is not.
     */
    public static final SocketField<Long, Int64Parser> POSITION = COLUMN_IDS.register((short) 76,
            SocketField.of("$POSITION", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> POSITION_CHANGE = COLUMN_IDS.register((short) 77,
            SocketField.of("$POSITION_CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_VALUE = COLUMN_IDS.register((short) 78,
            SocketField.of("$BUY_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_AUCTION_PRICE = COLUMN_IDS.register((short) 79,
            SocketField.of("$PREDICT_AUCTION_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_INDICATOR_TYPE = COLUMN_IDS.register((short) 80,
            SocketField.of("$PREDICT_INDICATOR_TYPE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREDICT_IMBALANCE_VOLUME = COLUMN_IDS.register((short) 81,
            SocketField.of("$PREDICT_IMBALANCE_VOLUME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE = COLUMN_IDS.register((short) 82,
            SocketField.of("$TURNOVER_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_CHANGE_FLAG = COLUMN_IDS.register((short) 83,
            SocketField.of("$PRICE_CHANGE_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> LEVEL_CHANGE_FLAG = COLUMN_IDS.register((short) 84,
            SocketField.of("$LEVEL_CHANGE_FLAG", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL = COLUMN_IDS.register((short) 85,
            SocketField.of("$DECIMAL", Int16Parser.INSTANCE));
    public static final SocketField<StockStatus, SocketEnumParser<StockStatus, Short>> STATUS = COLUMN_IDS.register((short) 86,
            SocketField.of("$STATUS", enumField(StockStatus.class)));
    public static final SocketField<Integer, Int32Parser> INCOME = COLUMN_IDS.register((short) 87,
            SocketField.of("$INCOME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OUTCOME = COLUMN_IDS.register((short) 88,
            SocketField.of("$OUTCOME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> settleField = COLUMN_IDS.register((short) 89,
            SocketField.of("$settleField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> pricePrecisionField = COLUMN_IDS.register((short) 90,
            SocketField.of("$pricePrecisionField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> lastPriceField = COLUMN_IDS.register((short) 91,
            SocketField.of("$lastPriceField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceScaleField = COLUMN_IDS.register((short) 92,
            SocketField.of("$priceScaleField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> yesterdayCloseField = COLUMN_IDS.register((short) 93,
            SocketField.of("$yesterdayCloseField", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> statusField = COLUMN_IDS.register((short) 94,
            SocketField.of("$statusField", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> basePriceField = COLUMN_IDS.register((short) 95,
            SocketField.of("$basePriceField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> priceField = COLUMN_IDS.register((short) 96,
            SocketField.of("$priceField", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BASE_VALUE = COLUMN_IDS.register((short) 97,
            SocketField.of("$BASE_VALUE", Int64Parser.INSTANCE));
    /**
     * EXTRA_FIELD_1 (98) and EXTRA_FIELD_2 (100) sit on either side of DECIMAL_PLACES (99), so
     * their ids are not consecutive; giving any of them another id changes where it belongs in the
     * group's order.
     */
    public static final SocketField<Integer, Int32Parser> EXTRA_FIELD_1 = COLUMN_IDS.register((short) 98,
            SocketField.of("$EXTRA_FIELD_1", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_PLACES = COLUMN_IDS.register((short) 99,
            SocketField.of("$DECIMAL_PLACES", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FIELD_2 = COLUMN_IDS.register((short) 100,
            SocketField.of("$EXTRA_FIELD_2", Int32Parser.INSTANCE));
    /**
     * orderRatio (101) is the last column before the depth ladder, which runs from id 102 to 141.
     */
    public static final SocketField<Long, Int64Parser> orderRatio = COLUMN_IDS.register((short) 101,
            SocketField.of("$orderRatio", Int64Parser.INSTANCE));
    /**
     * Ask side, from sell10 down to sell1, each level a price and then a volume. Level n has price
     * id 102 + 2 × (10 − n) and volume id one higher, so sell10 is 102 and 103 and sell1 is 120
     * and 121. ALL_COLUMNS keeps this order, so the group reads the deepest ask level first.
     */
    public static final SocketField<Long, Int64Parser> sell10Price = COLUMN_IDS.register((short) 102,
            SocketField.of("$sell10Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell10Volume = COLUMN_IDS.register((short) 103,
            SocketField.of("$sell10Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Price = COLUMN_IDS.register((short) 104,
            SocketField.of("$sell9Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Volume = COLUMN_IDS.register((short) 105,
            SocketField.of("$sell9Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Price = COLUMN_IDS.register((short) 106,
            SocketField.of("$sell8Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Volume = COLUMN_IDS.register((short) 107,
            SocketField.of("$sell8Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Price = COLUMN_IDS.register((short) 108,
            SocketField.of("$sell7Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Volume = COLUMN_IDS.register((short) 109,
            SocketField.of("$sell7Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Price = COLUMN_IDS.register((short) 110,
            SocketField.of("$sell6Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Volume = COLUMN_IDS.register((short) 111,
            SocketField.of("$sell6Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Price = COLUMN_IDS.register((short) 112,
            SocketField.of("$sell5Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Volume = COLUMN_IDS.register((short) 113,
            SocketField.of("$sell5Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Price = COLUMN_IDS.register((short) 114,
            SocketField.of("$sell4Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Volume = COLUMN_IDS.register((short) 115,
            SocketField.of("$sell4Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Price = COLUMN_IDS.register((short) 116,
            SocketField.of("$sell3Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Volume = COLUMN_IDS.register((short) 117,
            SocketField.of("$sell3Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Price = COLUMN_IDS.register((short) 118,
            SocketField.of("$sell2Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Volume = COLUMN_IDS.register((short) 119,
            SocketField.of("$sell2Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Price = COLUMN_IDS.register((short) 120,
            SocketField.of("$sell1Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Volume = COLUMN_IDS.register((short) 121,
            SocketField.of("$sell1Volume", Int64Parser.INSTANCE));
    /**
     * Bid side, from buy1 up to buy10. Level n has price id 122 + 2 × (n − 1) and volume id one
     * higher, so buy1 is 122 and 123 and buy10 is 140 and 141. The two sides meet at the best
     * levels, sell1 at 120 and buy1 at 122.
     */
    public static final SocketField<Long, Int64Parser> buy1Price = COLUMN_IDS.register((short) 122,
            SocketField.of("$buy1Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy1Volume = COLUMN_IDS.register((short) 123,
            SocketField.of("$buy1Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Price = COLUMN_IDS.register((short) 124,
            SocketField.of("$buy2Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Volume = COLUMN_IDS.register((short) 125,
            SocketField.of("$buy2Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Price = COLUMN_IDS.register((short) 126,
            SocketField.of("$buy3Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Volume = COLUMN_IDS.register((short) 127,
            SocketField.of("$buy3Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Price = COLUMN_IDS.register((short) 128,
            SocketField.of("$buy4Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Volume = COLUMN_IDS.register((short) 129,
            SocketField.of("$buy4Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Price = COLUMN_IDS.register((short) 130,
            SocketField.of("$buy5Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Volume = COLUMN_IDS.register((short) 131,
            SocketField.of("$buy5Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Price = COLUMN_IDS.register((short) 132,
            SocketField.of("$buy6Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Volume = COLUMN_IDS.register((short) 133,
            SocketField.of("$buy6Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Price = COLUMN_IDS.register((short) 134,
            SocketField.of("$buy7Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Volume = COLUMN_IDS.register((short) 135,
            SocketField.of("$buy7Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Price = COLUMN_IDS.register((short) 136,
            SocketField.of("$buy8Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Volume = COLUMN_IDS.register((short) 137,
            SocketField.of("$buy8Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Price = COLUMN_IDS.register((short) 138,
            SocketField.of("$buy9Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Volume = COLUMN_IDS.register((short) 139,
            SocketField.of("$buy9Volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Price = COLUMN_IDS.register((short) 140,
            SocketField.of("$buy10Price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Volume = COLUMN_IDS.register((short) 141,
            SocketField.of("$buy10Volume", Int64Parser.INSTANCE));
    /**
     * Ids 142 to 145 follow the ladder; the next id registered after them is 148.
     */
    public static final SocketField<Integer, Int32Parser> CUSTOM_REFRESH_RATE = COLUMN_IDS.register((short) 142,
            SocketField.of("$CUSTOM_REFRESH_RATE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT = COLUMN_IDS.register((short) 143,
            SocketField.of("$CHANGE_PERCENT", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register((short) 144,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CLOSE_PRICE = COLUMN_IDS.register((short) 145,
            SocketField.of("$CLOSE_PRICE", Int32Parser.INSTANCE));
    /**
     * BUY1_COUNT to BUY5_COUNT (148 to 152) are counts with no price beside them. The SALE levels
     * that follow pair a price with a count: SALEn_PRICE is 153 + 2 × (n − 1) and SALEn_COUNT is
     * one higher, so SALE1 is 153 and 154 and SALE5 is 161 and 162.
     */
    public static final SocketField<Long, Int64Parser> BUY1_COUNT = COLUMN_IDS.register((short) 148,
            SocketField.of("$BUY1_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY2_COUNT = COLUMN_IDS.register((short) 149,
            SocketField.of("$BUY2_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY3_COUNT = COLUMN_IDS.register((short) 150,
            SocketField.of("$BUY3_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY4_COUNT = COLUMN_IDS.register((short) 151,
            SocketField.of("$BUY4_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY5_COUNT = COLUMN_IDS.register((short) 152,
            SocketField.of("$BUY5_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE1_PRICE = COLUMN_IDS.register((short) 153,
            SocketField.of("$SALE1_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE1_COUNT = COLUMN_IDS.register((short) 154,
            SocketField.of("$SALE1_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE2_PRICE = COLUMN_IDS.register((short) 155,
            SocketField.of("$SALE2_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE2_COUNT = COLUMN_IDS.register((short) 156,
            SocketField.of("$SALE2_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE3_PRICE = COLUMN_IDS.register((short) 157,
            SocketField.of("$SALE3_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE3_COUNT = COLUMN_IDS.register((short) 158,
            SocketField.of("$SALE3_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE4_PRICE = COLUMN_IDS.register((short) 159,
            SocketField.of("$SALE4_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE4_COUNT = COLUMN_IDS.register((short) 160,
            SocketField.of("$SALE4_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE5_PRICE = COLUMN_IDS.register((short) 161,
            SocketField.of("$SALE5_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SALE5_COUNT = COLUMN_IDS.register((short) 162,
            SocketField.of("$SALE5_COUNT", Int64Parser.INSTANCE));
    /**
     * NEW_PRICE, TOP_PRICE and LIMIT_PRICE (163 to 165) are Int64 like the ladder prices, while
     * START_TIME and END_TIME below are Int32.
     */
    public static final SocketField<Long, Int64Parser> NEW_PRICE = COLUMN_IDS.register((short) 163,
            SocketField.of("$NEW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOP_PRICE = COLUMN_IDS.register((short) 164,
            SocketField.of("$TOP_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_PRICE = COLUMN_IDS.register((short) 165,
            SocketField.of("$LIMIT_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN = COLUMN_IDS.register((short) 166,
            SocketField.of("$DEL_LEN", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> START_TIME = COLUMN_IDS.register((short) 167,
            SocketField.of("$START_TIME", Int32Parser.INSTANCE));
    /**
     * END_TIME (168) is the last entry of ALL_COLUMNS, which lists every registered id from 12 to
     * 168 in rising order, 155 columns in all. That array must stay declared after all of these
     * fields, and ORDER_QUEUE after it. Static initializers run top to bottom, and a field read
     * before its own initializer has run is still null.
     */
    public static final SocketField<Integer, Int32Parser> END_TIME = COLUMN_IDS.register((short) 168,
            SocketField.of("$END_TIME", Int32Parser.INSTANCE));
    /** The value columns, in the order a group column holds them. */
    private static final SocketField<?, ?>[] ALL_COLUMNS = {QUEUE_ITEMS, layerTypeKey, tradeTypeKey, shenGuTongKey, huGuTongKey, rzrqKey, SHEN_GU_TONG_FLAG, HU_GU_TONG_FLAG, SECURITY_STATUS, TRADING_STATUS, TRANSFER_MODE, LAYER_TYPE, VOLUME, AMOUNT, priceDecimalField, preCloseField, extraField, spareField, totalVolumeField, countField, hguFlagField, sguFlagField, YESTERDAY_CLOSE, YESTERDAY_SETTLE, DECIMAL_LENGTH, FIVE_DAY_VOLUME, TRADE_TIME, CIRCULATING_SHARES, END_BID_TIME, HGT_FLAG, SGT_FLAG, TRADE_STATUS, BID_START_TIME, OPEN_TIME, CLOSE_TIME, PREV_CLOSE, PREV_SETTLE, DECIMAL_LEN, STOCK_TYPE, LATEST_PRICE, SAN_BAN_TRADE_TYPE, SAN_BAN_LAYER, HU_LUN_TONG_FLAG, HIGH_PRICE, LOW_PRICE, OPEN_PRICE, FLOAT_SHARES, PRECISION, TOTAL_VALUE, OUTER_VOLUME, LIMIT_RATIO, LIMIT_UP, LIMIT_DOWN, TEMPERATURE_LEVEL, TEMPERATURE_REFERENCE, INNER_TRADE_CONTROL, STOCK_STATUS, NET_VALUE, WATCHDOG_INDICATOR, BREAK_EVEN, CONVERT_PRICE, SPEED_FIELD, TURNOVER_5MIN, TRADE_EXTRA, POSITION, POSITION_CHANGE, BUY_VALUE, PREDICT_AUCTION_PRICE, PREDICT_INDICATOR_TYPE, PREDICT_IMBALANCE_VOLUME, TURNOVER_RATE, PRICE_CHANGE_FLAG, LEVEL_CHANGE_FLAG, DECIMAL, STATUS, INCOME, OUTCOME, settleField, pricePrecisionField, lastPriceField, priceScaleField, yesterdayCloseField, statusField, basePriceField, priceField, BASE_VALUE, EXTRA_FIELD_1, DECIMAL_PLACES, EXTRA_FIELD_2, orderRatio, sell10Price, sell10Volume, sell9Price, sell9Volume, sell8Price, sell8Volume, sell7Price, sell7Volume, sell6Price, sell6Volume, sell5Price, sell5Volume, sell4Price, sell4Volume, sell3Price, sell3Volume, sell2Price, sell2Volume, sell1Price, sell1Volume, buy1Price, buy1Volume, buy2Price, buy2Volume, buy3Price, buy3Volume, buy4Price, buy4Volume, buy5Price, buy5Volume, buy6Price, buy6Volume, buy7Price, buy7Volume, buy8Price, buy8Volume, buy9Price, buy9Volume, buy10Price, buy10Volume, CUSTOM_REFRESH_RATE, CHANGE_PERCENT, CHANGE, CLOSE_PRICE, BUY1_COUNT, BUY2_COUNT, BUY3_COUNT, BUY4_COUNT, BUY5_COUNT, SALE1_PRICE, SALE1_COUNT, SALE2_PRICE, SALE2_COUNT, SALE3_PRICE, SALE3_COUNT, SALE4_PRICE, SALE4_COUNT, SALE5_PRICE, SALE5_COUNT, NEW_PRICE, TOP_PRICE, LIMIT_PRICE, DEL_LEN, START_TIME, END_TIME};
    /** A group column: all value columns of the stock together. */
    public static final SocketField<DataBundle, StructParser> ORDER_QUEUE = COLUMN_IDS.register((short) 169,
            SocketField.of("$ORDER_QUEUE", StructParser.of(ALL_COLUMNS)));
    /** The answer's columns, those of its ORDER_QUEUE group included. */
    public static final DataKey<DataBundle> RESULT = DataKey.of("$RESULT");
    /**
     * Alias of the PUSH_TYPE field this class inherits, so both names reach one field object;
     * neither request nor head array here lists it.
     */
    public static final SocketField<PushType, SocketEnumParser<PushType, Short>> requestTypeKey = PUSH_TYPE;
    /** The bid and ask levels a request asks for: the group column, which holds them with the stock's other values. */
    public static final SocketField<DataBundle, StructParser> BID_ASK = ORDER_QUEUE;
    /** The request's FILTER_ID as the answer's head gives it back. */
    public static final SocketField<Integer, Int32Parser> REQ_ID = FILTER_ID;

    /**
     * The request is these eight fields in this order: the stock code key and FILTER_ID, then
     * columns 1 to 5, with the column list last. A new array is built on each call, so changing a
     * returned array does not affect later calls.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {stockCodeKey, FILTER_ID, CODE, CODE_WITH_MARKET, totalAmountField, BUY_RATIO, buySellRatioField, fieldListKey};
    }

    /**
     * Thirteen fields: FILTER_ID, ids 1 to 11 in order, then fieldListKey. stockCodeKey is the
     * only request field missing here, and ids 6 to 11 are the only fields here that the request
     * lacks.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {FILTER_ID, CODE, CODE_WITH_MARKET, totalAmountField, BUY_RATIO, buySellRatioField, PRICE, FUQUAN_TYPE, preSettleField, RISE_COUNT, FALL_COUNT, FLAT_COUNT, fieldListKey};
    }

    /**
     * The same field that ends both arrays above, so the ids a request sends and those read from
     * an answer's head go through one parser and one COLUMN_IDS mapping.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return fieldListKey;
    }

    /**
     * Reads an answer; its readers take the columns asked beside the ORDER_QUEUE group from that
     * group, so they are put into it too; all its columns, the group's included, stand under RESULT
     * whether the request asks for the group or not.
     */
    @Override
    public DataBundle parse(DataBundle context, byte[] bytes) {
        // The base codec does the byte-level reading; the rest of this method only rearranges what
        // it returns.
        DataBundle answer = super.parse(context, bytes);
        // Null when the answer holds no ORDER_QUEUE value.
        DataBundle group = answer.get(ORDER_QUEUE);
        // The copy is taken before RESULT is put, so it holds the head columns and, when present,
        // the group under ORDER_QUEUE, and then gains every group column at the top level. For
        // example, {FILTER_ID=7, ORDER_QUEUE={VOLUME=100}} gives all = {FILTER_ID=7,
        // ORDER_QUEUE={VOLUME=100}, VOLUME=100}.
        DataBundle all = ((DataBundle) answer.clone()).putAll(group);
        answer.put(RESULT, all);
        // With a group, ORDER_QUEUE is replaced by all, so it and RESULT then name the same
        // bundle; without a group, the answer gains RESULT only and ORDER_QUEUE stays absent.
        return group == null ? answer : answer.put(ORDER_QUEUE, all);
    }

    /** Puts a pushed increment into the answer kept so far; group columns are merged value by value. */
    public static DataBundle merge(DataBundle cached, DataBundle increment) {
        // When nothing is cached yet, the increment is returned as it is, so that object becomes
        // the cache; otherwise the result of cached.merge is returned.
        return cached == null ? increment : cached.merge(increment);
    }

}
