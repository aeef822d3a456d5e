package com.elveza.android.sdk.net.socket.protocol.p5512;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuLunTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个股报价 (5512): asks for the quote columns of one code and may subscribe to their pushes. The
 * request is the code, the push type, a filter id and the column list; the answer repeats the
 * code and the column list and carries one row of those columns under {@link #RESULT}. Queue
 * columns (order book levels) are read as nested bundles whose levels are also copied into the row.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5512)
public class P5512Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the quote columns, sent as unsigned 16-bit numbers. */
    public static final FieldIdParser.Registry<Integer> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * An order book: a level count, then price and volume of each buy level, then of each sell
     * level.
     */
    public static class LevelsParser extends BaseParser<DataBundle> {

        @Override
        protected DataBundle read(InputStream in) throws Exception {
            DataBundle levels = new DataBundle();
            int count = (int) readNumber(in, 1);
            readSide(in, count, levels, BUY_PRICES, BUY_COUNTS, BUY_VOLUMES);
            readSide(in, count, levels, SELL_PRICES, SELL_COUNTS, SELL_VOLUMES);
            return levels;
        }

        private static void readSide(InputStream in, int count, DataBundle levels, SocketField<Long, Int64Parser>[] prices,
                                     SocketField<Integer, Int32Parser>[] counts, SocketField<Long, Int64Parser>[] volumes) throws Exception {
            for (int i = 0; i < count; i++) {
                long price = readNumber(in, 8);
                long volume = readNumber(in, 8);
                if (i < prices.length) {
                    levels.put(prices[i], price);
                    levels.put(counts[i], (int) volume);
                    levels.put(volumes[i], volume);
                }
            }
        }

        @Override
        protected void write(DataBundle levels, OutputStream out) throws Exception {
            int count = 0;
            while (count < BUY_PRICES.length && levels != null && levels.get(BUY_PRICES[count]) != null) {
                count++;
            }
            writeNumber(out, count, 1);
            writeSide(out, count, levels, BUY_PRICES, BUY_VOLUMES);
            writeSide(out, count, levels, SELL_PRICES, SELL_VOLUMES);
        }

        private static void writeSide(OutputStream out, int count, DataBundle levels, SocketField<Long, Int64Parser>[] prices,
                                      SocketField<Long, Int64Parser>[] volumes) throws Exception {
            for (int i = 0; i < count; i++) {
                writeNumber(out, levels.get(prices[i], 0L), 8);
                writeNumber(out, levels.get(volumes[i], 0L), 8);
            }
        }
    }

    private static final LevelsParser LEVELS = new LevelsParser();

    public static final SocketField<Long, Int64Parser> AFTER_HOURS_AMOUNT =
            REGISTRY.register((int) 1, SocketField.of("$afterhoursamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_PRICE =
            REGISTRY.register((int) 2, SocketField.of("$afterhoursprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_TIME =
            REGISTRY.register((int) 3, SocketField.of("$afterhourstime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_VOLUME =
            REGISTRY.register((int) 4, SocketField.of("$afterhoursvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT =
            REGISTRY.register((int) 5, SocketField.of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AVG_TRADE_AMOUNT_5D =
            REGISTRY.register((int) 6, SocketField.of("$avgtradeamount5d", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BASE_PRICE =
            REGISTRY.register((int) 7, SocketField.of("$baseprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> bullBearFlag =
            REGISTRY.register((int) 8, SocketField.of("$bullbearflag", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_1 =
            REGISTRY.register((int) 9, SocketField.of("$buy1", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY10_COUNT =
            REGISTRY.register((int) 10, SocketField.of("$buy10count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY10_PRICE =
            REGISTRY.register((int) 11, SocketField.of("$buy10price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Volume =
            REGISTRY.register((int) 12, SocketField.of("$buy10volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY1_COUNT =
            REGISTRY.register((int) 13, SocketField.of("$buy1count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY1_PRICE =
            REGISTRY.register((int) 14, SocketField.of("$buy1price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy1Volume =
            REGISTRY.register((int) 15, SocketField.of("$buy1volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_2 =
            REGISTRY.register((int) 16, SocketField.of("$buy2", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY2_COUNT =
            REGISTRY.register((int) 17, SocketField.of("$buy2count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY2_PRICE =
            REGISTRY.register((int) 18, SocketField.of("$buy2price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Volume =
            REGISTRY.register((int) 19, SocketField.of("$buy2volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_3 =
            REGISTRY.register((int) 20, SocketField.of("$buy3", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY3_COUNT =
            REGISTRY.register((int) 21, SocketField.of("$buy3count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY3_PRICE =
            REGISTRY.register((int) 22, SocketField.of("$buy3price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Volume =
            REGISTRY.register((int) 23, SocketField.of("$buy3volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_4 =
            REGISTRY.register((int) 24, SocketField.of("$buy4", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY4_COUNT =
            REGISTRY.register((int) 25, SocketField.of("$buy4count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY4_PRICE =
            REGISTRY.register((int) 26, SocketField.of("$buy4price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Volume =
            REGISTRY.register((int) 27, SocketField.of("$buy4volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY5_COUNT =
            REGISTRY.register((int) 28, SocketField.of("$buy5count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY5_PRICE =
            REGISTRY.register((int) 29, SocketField.of("$buy5price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Volume =
            REGISTRY.register((int) 30, SocketField.of("$buy5volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY6_COUNT =
            REGISTRY.register((int) 31, SocketField.of("$buy6count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY6_PRICE =
            REGISTRY.register((int) 32, SocketField.of("$buy6price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Volume =
            REGISTRY.register((int) 33, SocketField.of("$buy6volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY7_COUNT =
            REGISTRY.register((int) 34, SocketField.of("$buy7count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY7_PRICE =
            REGISTRY.register((int) 35, SocketField.of("$buy7price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Volume =
            REGISTRY.register((int) 36, SocketField.of("$buy7volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY8_COUNT =
            REGISTRY.register((int) 37, SocketField.of("$buy8count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY8_PRICE =
            REGISTRY.register((int) 38, SocketField.of("$buy8price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Volume =
            REGISTRY.register((int) 39, SocketField.of("$buy8volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY9_COUNT =
            REGISTRY.register((int) 40, SocketField.of("$buy9count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY9_PRICE =
            REGISTRY.register((int) 41, SocketField.of("$buy9price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Volume =
            REGISTRY.register((int) 42, SocketField.of("$buy9volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY_COUNT =
            REGISTRY.register((int) 43, SocketField.of("$buycount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_PRICE =
            REGISTRY.register((int) 44, SocketField.of("$buyprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_RATIO =
            REGISTRY.register((int) 45, SocketField.of("$buyratio", Int64Parser.INSTANCE));
    public static final SocketField<DataBundle, LevelsParser> BUY_SELL_INFO =
            REGISTRY.register((int) 46, SocketField.of("$buysellinfo", LEVELS));
    public static final SocketField<DataBundle, LevelsParser> BUY_SELL_QUEUE =
            REGISTRY.register((int) 47, SocketField.of("$buysellqueue", LEVELS));
    public static final SocketField<Long, Int64Parser> BUY_TOTAL =
            REGISTRY.register((int) 48, SocketField.of("$buytotal", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_LEVEL =
            REGISTRY.register((int) 49, SocketField.of("$calllevel", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CALL_PRICE =
            REGISTRY.register((int) 50, SocketField.of("$callprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE =
            REGISTRY.register((int) 51, SocketField.of("$change", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT =
            REGISTRY.register((int) 52, SocketField.of("$changepercent", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_CLOSE_PRICE =
            REGISTRY.register((int) 53, SocketField.of("$closeprice", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register((int) 54, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CURRENT_VOLUME =
            REGISTRY.register((int) 55, SocketField.of("$currentvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAILY_INCREASE =
            REGISTRY.register((int) 56, SocketField.of("$dailyincrease", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL =
            REGISTRY.register((int) 57, SocketField.of("$decimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH =
            REGISTRY.register((int) 58, SocketField.of("$decimallength", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN =
            REGISTRY.register((int) 59, SocketField.of("$dellen", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN2 =
            REGISTRY.register((int) 60, SocketField.of("$dellen2", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_DECIMAL =
            REGISTRY.register((int) 63, SocketField.of("$displaydecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_PRECISION =
            REGISTRY.register((int) 64, SocketField.of("$displayprecision", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DISTANCE_RATE =
            REGISTRY.register((int) 65, SocketField.of("$distancerate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EFFECTIVE_LEVERAGE =
            REGISTRY.register((int) 66, SocketField.of("$effectiveleverage", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> EXCHANGE_TIME =
            REGISTRY.register((int) 67, SocketField.of("$exchangetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FLAG =
            REGISTRY.register((int) 68, SocketField.of("$extraflag", Int32Parser.INSTANCE));
    public static final SocketField<DataBundle, LevelsParser> EXTRA_INFO =
            REGISTRY.register((int) 69, SocketField.of("$extrainfo", LEVELS));
    public static final SocketField<Integer, Int32Parser> FALL_COUNT =
            REGISTRY.register((int) 70, SocketField.of("$fallcount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> FILTER_ID =
            REGISTRY.register((int) 71, SocketField.of("$filterid", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIVE_DAY_VOLUME =
            REGISTRY.register((int) 72, SocketField.of("$fivedayvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_SHARES =
            REGISTRY.register((int) 73, SocketField.of("$floatshares", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH =
            REGISTRY.register((int) 74, SocketField.of("$high", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE =
            REGISTRY.register((int) 75, SocketField.of("$highprice", Int64Parser.INSTANCE));
    public static final SocketField<DataBundle, LevelsParser> HK_BROKER_QUEUE =
            REGISTRY.register((int) 76, SocketField.of("$hkbrokerqueue", LEVELS));
    public static final SocketField<DataBundle, LevelsParser> HK_QUEUE =
            REGISTRY.register((int) 77, SocketField.of("$hkqueue", LEVELS));
    public static final SocketField<Long, Int64Parser> HOLDING_QTY =
            REGISTRY.register((int) 78, SocketField.of("$holdingqty", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HSI_LEVEL_LAYOUT =
            REGISTRY.register((int) 79, SocketField.of("$hsilevellayout", Int32Parser.INSTANCE));
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> HUGANG_FLAG =
            REGISTRY.register((int) 80,
                    SocketField.of("$hugangflag", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> huGangTongKey =
            REGISTRY.register((int) 81,
                    SocketField.of("$hugangtong", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> HU_GANG_TONG_FLAG =
            REGISTRY.register((int) 82,
                    SocketField.of("$hugangtongflag", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<HuLunTongFlag, SocketEnumParser<HuLunTongFlag, Short>> HU_LUN_TONG_FLAG =
            REGISTRY.register((int) 83,
                    SocketField.of("$huluntongflag", SocketEnumParser.of(HuLunTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> REQUEST_ID =
            REGISTRY.register((int) 84, SocketField.of("$id", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IMPLIED_VOLATILITY =
            REGISTRY.register((int) 85, SocketField.of("$impliedvolatility", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_PRICE =
            REGISTRY.register((int) 86, SocketField.of("$latestprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_QTY =
            REGISTRY.register((int) 87, SocketField.of("$latestqty", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_PRICE =
            REGISTRY.register((int) 88, SocketField.of("$limitprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW =
            REGISTRY.register((int) 89, SocketField.of("$low", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE =
            REGISTRY.register((int) 90, SocketField.of("$lowprice", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MARGIN_FLAG =
            REGISTRY.register((int) 91, SocketField.of("$marginflag", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_VALUE =
            REGISTRY.register((int) 92, SocketField.of("$marketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MOVING_AVG_PRICE =
            REGISTRY.register((int) 93, SocketField.of("$movingavgprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NORTH_BUY =
            REGISTRY.register((int) 95, SocketField.of("$northbuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NORTH_SELL =
            REGISTRY.register((int) 96, SocketField.of("$northsell", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ONE_MINUTE_CHANGE =
            REGISTRY.register((int) 97, SocketField.of("$oneminutechange", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ONE_MINUTE_CHANGE_SLOPE =
            REGISTRY.register((int) 98, SocketField.of("$oneminutechangeslope", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN =
            REGISTRY.register((int) 99, SocketField.of("$open", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_INTEREST =
            REGISTRY.register((int) 100, SocketField.of("$openinterest", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_PRICE =
            REGISTRY.register((int) 101, SocketField.of("$openprice", Int64Parser.INSTANCE));
    public static final SocketField<DataBundle, LevelsParser> ORDER_BOOK =
            REGISTRY.register((int) 102, SocketField.of("$orderbook", LEVELS));
    public static final SocketField<Long, Int64Parser> ORDER_DIFF =
            REGISTRY.register((int) 103, SocketField.of("$orderdiff", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ORDER_RATIO =
            REGISTRY.register((int) 104, SocketField.of("$orderratio", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> orderRatio =
            REGISTRY.register((int) 105, SocketField.of("$orderratio", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME =
            REGISTRY.register((int) 106, SocketField.of("$outervolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTSTANDING_SHARES =
            REGISTRY.register((int) 107, SocketField.of("$outstandingshares", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POSITION =
            REGISTRY.register((int) 108, SocketField.of("$position", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_AMOUNT =
            REGISTRY.register((int) 109, SocketField.of("$postamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_BASE_PRICE =
            REGISTRY.register((int) 110, SocketField.of("$postbaseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_PRICE =
            REGISTRY.register((int) 111, SocketField.of("$postprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> POST_TURNOVER_RATE =
            REGISTRY.register((int) 112, SocketField.of("$postturnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_VOLUME =
            REGISTRY.register((int) 113, SocketField.of("$postvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_AMOUNT =
            REGISTRY.register((int) 114, SocketField.of("$preamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_BASE_PRICE =
            REGISTRY.register((int) 115, SocketField.of("$prebaseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_CLOSE =
            REGISTRY.register((int) 116, SocketField.of("$preclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preClosePrice =
            REGISTRY.register((int) 117, SocketField.of("$precloseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_PRICE =
            REGISTRY.register((int) 118, SocketField.of("$premarketprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_REF_PRICE =
            REGISTRY.register((int) 119, SocketField.of("$premarketrefprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_TIME =
            REGISTRY.register((int) 120, SocketField.of("$premarkettime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREMIUM =
            REGISTRY.register((int) 121, SocketField.of("$premium", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_PRICE =
            REGISTRY.register((int) 122, SocketField.of("$preprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_SETTLE =
            REGISTRY.register((int) 123, SocketField.of("$presettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preSettlePrice =
            REGISTRY.register((int) 124, SocketField.of("$presettleprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_TURNOVER_RATE =
            REGISTRY.register((int) 125, SocketField.of("$preturnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_CLOSE =
            REGISTRY.register((int) 126, SocketField.of("$prevclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREVIOUS_SETTLE =
            REGISTRY.register((int) 127, SocketField.of("$previoussettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_VOLUME =
            REGISTRY.register((int) 128, SocketField.of("$prevolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_SETTLE =
            REGISTRY.register((int) 129, SocketField.of("$prevsettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            REGISTRY.register((int) 130, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMAL =
            REGISTRY.register((int) 131, SocketField.of("$pricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDecimals =
            REGISTRY.register((int) 132, SocketField.of("$pricedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_DIRECTION =
            REGISTRY.register((int) 133, SocketField.of("$pricedirection", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDot =
            REGISTRY.register((int) 134, SocketField.of("$pricedot", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_PRECISION =
            REGISTRY.register((int) 135, SocketField.of("$priceprecision", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_SCALE =
            REGISTRY.register((int) 136, SocketField.of("$pricescale", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> priceTypeId =
            REGISTRY.register((int) 137, SocketField.of("$pricetypeid", Int64Parser.INSTANCE));
    public static final SocketField<ProductType, SocketEnumParser<ProductType, Short>> PRODUCT_TYPE =
            REGISTRY.register((int) 138,
                    SocketField.of("$producttype", SocketEnumParser.of(ProductType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<DataBundle, LevelsParser> QUEUE =
            REGISTRY.register((int) 139, SocketField.of("$queue", LEVELS));
    public static final SocketField<Long, Int64Parser> quoteTime =
            REGISTRY.register((int) 140, SocketField.of("$quotetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE =
            REGISTRY.register((int) 141, SocketField.of("$rate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATIO_SCALE =
            REGISTRY.register((int) 142, SocketField.of("$ratioscale", Int32Parser.INSTANCE));
    public static final DataKey<DataBundle> BODY = DataKey.of("$result");
    public static final SocketField<Integer, Int32Parser> RISE_COUNT =
            REGISTRY.register((int) 143, SocketField.of("$risecount", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> rzrqKey =
            REGISTRY.register((int) 144, SocketField.of("$rzrq", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SECURITY_TYPE =
            REGISTRY.register((int) 145, SocketField.of("$securitytype", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_1 =
            REGISTRY.register((int) 146, SocketField.of("$sell1", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL10_COUNT =
            REGISTRY.register((int) 147, SocketField.of("$sell10count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL10_PRICE =
            REGISTRY.register((int) 148, SocketField.of("$sell10price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell10Volume =
            REGISTRY.register((int) 149, SocketField.of("$sell10volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL1_COUNT =
            REGISTRY.register((int) 150, SocketField.of("$sell1count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL1_PRICE =
            REGISTRY.register((int) 151, SocketField.of("$sell1price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Volume =
            REGISTRY.register((int) 152, SocketField.of("$sell1volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_2 =
            REGISTRY.register((int) 153, SocketField.of("$sell2", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL2_COUNT =
            REGISTRY.register((int) 154, SocketField.of("$sell2count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL2_PRICE =
            REGISTRY.register((int) 155, SocketField.of("$sell2price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Volume =
            REGISTRY.register((int) 156, SocketField.of("$sell2volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_3 =
            REGISTRY.register((int) 157, SocketField.of("$sell3", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL3_COUNT =
            REGISTRY.register((int) 158, SocketField.of("$sell3count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL3_PRICE =
            REGISTRY.register((int) 159, SocketField.of("$sell3price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Volume =
            REGISTRY.register((int) 160, SocketField.of("$sell3volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_4 =
            REGISTRY.register((int) 161, SocketField.of("$sell4", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL4_COUNT =
            REGISTRY.register((int) 162, SocketField.of("$sell4count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL4_PRICE =
            REGISTRY.register((int) 163, SocketField.of("$sell4price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Volume =
            REGISTRY.register((int) 164, SocketField.of("$sell4volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_5 =
            REGISTRY.register((int) 165, SocketField.of("$sell5", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL5_COUNT =
            REGISTRY.register((int) 166, SocketField.of("$sell5count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL5_PRICE =
            REGISTRY.register((int) 167, SocketField.of("$sell5price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Volume =
            REGISTRY.register((int) 168, SocketField.of("$sell5volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL6_COUNT =
            REGISTRY.register((int) 169, SocketField.of("$sell6count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL6_PRICE =
            REGISTRY.register((int) 170, SocketField.of("$sell6price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Volume =
            REGISTRY.register((int) 171, SocketField.of("$sell6volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL7_COUNT =
            REGISTRY.register((int) 172, SocketField.of("$sell7count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL7_PRICE =
            REGISTRY.register((int) 173, SocketField.of("$sell7price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Volume =
            REGISTRY.register((int) 174, SocketField.of("$sell7volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL8_COUNT =
            REGISTRY.register((int) 175, SocketField.of("$sell8count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL8_PRICE =
            REGISTRY.register((int) 176, SocketField.of("$sell8price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Volume =
            REGISTRY.register((int) 177, SocketField.of("$sell8volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL9_COUNT =
            REGISTRY.register((int) 178, SocketField.of("$sell9count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL9_PRICE =
            REGISTRY.register((int) 179, SocketField.of("$sell9price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Volume =
            REGISTRY.register((int) 180, SocketField.of("$sell9volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL_COUNT =
            REGISTRY.register((int) 181, SocketField.of("$sellcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_PRICE =
            REGISTRY.register((int) 182, SocketField.of("$sellprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_TOTAL =
            REGISTRY.register((int) 183, SocketField.of("$selltotal", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SETTLE =
            REGISTRY.register((int) 184, SocketField.of("$settle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SETTLEMENT =
            REGISTRY.register((int) 185, SocketField.of("$settlement", Int64Parser.INSTANCE));
    public static final SocketField<DataBundle, LevelsParser> SGE_QUEUE =
            REGISTRY.register((int) 186, SocketField.of("$sgequeue", LEVELS));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHENGU_FLAG =
            REGISTRY.register((int) 187,
                    SocketField.of("$shenguflag", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> shenGuTongKey =
            REGISTRY.register((int) 188,
                    SocketField.of("$shengutong", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHEN_GU_TONG_FLAG =
            REGISTRY.register((int) 189,
                    SocketField.of("$shengutongflag", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> shortSellFlag =
            REGISTRY.register((int) 190, SocketField.of("$shortsellflag", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SHOW_DECIMAL_LENGTH =
            REGISTRY.register((int) 191, SocketField.of("$showdecimallength", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SOUTH_BUY =
            REGISTRY.register((int) 192, SocketField.of("$southbuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SOUTH_SELL =
            REGISTRY.register((int) 193, SocketField.of("$southsell", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUSPENDED =
            REGISTRY.register((int) 194, SocketField.of("$suspended", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOP_PRICE =
            REGISTRY.register((int) 195, SocketField.of("$topprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT =
            REGISTRY.register((int) 196, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VOLUME =
            REGISTRY.register((int) 197, SocketField.of("$totalvolume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRADE_COUNT =
            REGISTRY.register((int) 198, SocketField.of("$tradecount", Int32Parser.INSTANCE));
    public static final SocketField<TradeFlag, SocketEnumParser<TradeFlag, Short>> TRADE_FLAG =
            REGISTRY.register((int) 199,
                    SocketField.of("$tradeflag", SocketEnumParser.of(TradeFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<String, StringParser> TRADE_REGION =
            REGISTRY.register((int) 200, SocketField.of("$traderegion", StringParser.INSTANCE));
    public static final SocketField<TradeStatus, SocketEnumParser<TradeStatus, Short>> TRADE_STATUS =
            REGISTRY.register((int) 201,
                    SocketField.of("$tradestatus", SocketEnumParser.of(TradeStatus.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> TRADE_TIME =
            REGISTRY.register((int) 202, SocketField.of("$tradetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE =
            REGISTRY.register((int) 203, SocketField.of("$turnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_CODE =
            REGISTRY.register((int) 204, SocketField.of("$underlyingcode", StringParser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> UNDERLYING_DISPLAY_PRECISION =
            REGISTRY.register((int) 205, SocketField.of("$underlyingdisplayprecision", Int8Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_NAME =
            REGISTRY.register((int) 206, SocketField.of("$underlyingname", StringParser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> UNDERLYING_PRECISION =
            REGISTRY.register((int) 207, SocketField.of("$underlyingprecision", Int8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UNDERLYING_PREV_CLOSE =
            REGISTRY.register((int) 208, SocketField.of("$underlyingprevclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UNDERLYING_PRICE =
            REGISTRY.register((int) 209, SocketField.of("$underlyingprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_HIGH =
            REGISTRY.register((int) 210, SocketField.of("$usaposthigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_LOW =
            REGISTRY.register((int) 211, SocketField.of("$usapostlow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_PRICE =
            REGISTRY.register((int) 212, SocketField.of("$usapostprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_POST_TRADE_PRICE =
            REGISTRY.register((int) 213, SocketField.of("$usaposttradeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_POST_VOLUME =
            REGISTRY.register((int) 214, SocketField.of("$usapostvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_HIGH =
            REGISTRY.register((int) 215, SocketField.of("$usaprehigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_LOW =
            REGISTRY.register((int) 216, SocketField.of("$usaprelow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_PRICE =
            REGISTRY.register((int) 217, SocketField.of("$usapreprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_PRE_TRADE_PRICE =
            REGISTRY.register((int) 218, SocketField.of("$usapretradeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_PRE_VOLUME =
            REGISTRY.register((int) 219, SocketField.of("$usaprevolume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> US_PRICE_DIRECTION =
            REGISTRY.register((int) 220, SocketField.of("$uspricedirection", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            REGISTRY.register((int) 221, SocketField.of("$volume", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> volumeDecimals =
            REGISTRY.register((int) 222, SocketField.of("$volumedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO =
            REGISTRY.register((int) 223, SocketField.of("$volumeratio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_SCALE =
            REGISTRY.register((int) 224, SocketField.of("$volumescale", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_UNIT =
            REGISTRY.register((int) 225, SocketField.of("$volumeunit", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> WARRANT_COUNT =
            REGISTRY.register((int) 226, SocketField.of("$warrantcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_YESTERDAY_CLOSE =
            REGISTRY.register((int) 227, SocketField.of("$yesterdayclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> YESTERDAY_SETTLE =
            REGISTRY.register((int) 229, SocketField.of("$yesterdaysettle", Int64Parser.INSTANCE));
    // The names the quote reader (HqRespPackage5512Parser) gives the columns that the request
    // (StockQuoteRequest) asks under the names above: one id a column.
    public static final SocketField<Long, Int64Parser> NEW_PRICE = LATEST_PRICE;
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE_PRICE = PREV_CLOSE;
    public static final SocketField<Integer, Int32Parser> DELTA_RATE = CHANGE_PERCENT;
    public static final SocketField<Integer, Int32Parser> DELTA_PRICE = CHANGE;
    /** The reader's depth data: the order book, its levels by side. */
    public static final SocketField<DataBundle, LevelsParser> DEPTH_DATA = ORDER_BOOK;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt16Parser.INSTANCE))
                    .withLength(UInt16Parser.INSTANCE));

    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] BUY_PRICES = new SocketField[]{BUY1_PRICE, BUY2_PRICE, BUY3_PRICE, BUY4_PRICE,
            BUY5_PRICE, BUY6_PRICE, BUY7_PRICE, BUY8_PRICE, BUY9_PRICE, BUY10_PRICE};
    @SuppressWarnings("unchecked")
    static final SocketField<Integer, Int32Parser>[] BUY_COUNTS = new SocketField[]{BUY1_COUNT, BUY2_COUNT, BUY3_COUNT, BUY4_COUNT,
            BUY5_COUNT, BUY6_COUNT, BUY7_COUNT, BUY8_COUNT, BUY9_COUNT, BUY10_COUNT};
    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] BUY_VOLUMES = new SocketField[]{buy1Volume, buy2Volume, buy3Volume, buy4Volume,
            buy5Volume, buy6Volume, buy7Volume, buy8Volume, buy9Volume, buy10Volume};
    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] SELL_PRICES = new SocketField[]{SELL1_PRICE, SELL2_PRICE, SELL3_PRICE, SELL4_PRICE,
            SELL5_PRICE, SELL6_PRICE, SELL7_PRICE, SELL8_PRICE, SELL9_PRICE, SELL10_PRICE};
    @SuppressWarnings("unchecked")
    static final SocketField<Integer, Int32Parser>[] SELL_COUNTS = new SocketField[]{SELL1_COUNT, SELL2_COUNT, SELL3_COUNT, SELL4_COUNT,
            SELL5_COUNT, SELL6_COUNT, SELL7_COUNT, SELL8_COUNT, SELL9_COUNT, SELL10_COUNT};
    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] SELL_VOLUMES = new SocketField[]{sell1Volume, sell2Volume, sell3Volume, sell4Volume,
            sell5Volume, sell6Volume, sell7Volume, sell8Volume, sell9Volume, sell10Volume};

    /** Merges an incremental push into the cached answer: the pushed values replace the cached ones. */
    public static DataBundle merge(DataBundle cached, DataBundle pushed) {
        return cached == null ? pushed : cached.merge(pushed);
    }

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        DataBundle bundle = (DataBundle) request.clone();
        if (bundle.get(PUSH_TYPE) == null) {
            bundle.put(PUSH_TYPE, PushType.REQUEST);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompositeParser.of(CODE, PUSH_TYPE, FILTER_ID, FIELDS).write(bundle, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(CODE, REQUEST_ID, FIELDS).read(is);
        DataBundle row = CompositeParser.of(response.get(FIELDS)).read(is);
        // Queue levels are also readable from the row itself.
        for (SocketField<?, ?> field : response.get(FIELDS)) {
            if ((Object) field.getParser() == LEVELS) {
                row.putAll((DataBundle) row.get(field));
            }
        }
        row.put(CODE, response.get(CODE));
        response.put(BODY, row);
        return response;
    }
}
