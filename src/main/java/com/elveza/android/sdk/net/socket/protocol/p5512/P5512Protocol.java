/*
 * Encodes a quote request for one code and decodes an answer whose columns are chosen by id at run
 * time. Every column is a SocketField registered in REGISTRY under a number. FIELDS carries a list
 * of these ids, so the request names the wanted columns, and the answer's own list decides how its
 * single row is read. LevelsParser reads and writes the order book columns into the ten-deep BUY_
 * and SELL_ level arrays, and decode then lifts those level entries into the row. merge folds a
 * later push into a cached answer.
 */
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

        /**
         * Reads the level count once and applies it to both sides, so an answer with count n
         * carries n buy pairs followed by n sell pairs. The returned bundle is always a new one,
         * and it stays empty when n is zero.
         */
        @Override
        protected DataBundle read(InputStream in) throws Exception {
            DataBundle levels = new DataBundle();
            // The count is read with width 1, the same width write uses for it.
            int count = (int) readNumber(in, 1);
            // Buy levels must be read before sell levels because all sell pairs follow all buy
            // pairs on the wire.
            readSide(in, count, levels, BUY_PRICES, BUY_COUNTS, BUY_VOLUMES);
            readSide(in, count, levels, SELL_PRICES, SELL_COUNTS, SELL_VOLUMES);
            return levels;
        }

        /**
         * Reads count price and volume pairs for one side and stores pair i under the i-th entry
         * of the given arrays. Pair 0 therefore lands under the level-1 fields, for example
         * BUY1_PRICE, BUY1_COUNT and buy1Volume.
         */
        private static void readSide(InputStream in, int count, DataBundle levels, SocketField<Long, Int64Parser>[] prices,
                                     SocketField<Integer, Int32Parser>[] counts, SocketField<Long, Int64Parser>[] volumes) throws Exception {
            for (int i = 0; i < count; i++) {
                // Price and volume are each read with width 8, price first, matching the widths
                // and order writeSide uses.
                long price = readNumber(in, 8);
                long volume = readNumber(in, 8);
                // Pairs beyond the arrays' length are still read, which keeps the stream aligned
                // for the next side or column. For a count of 12, the 11th and 12th pairs are
                // consumed and dropped, and only ten levels are kept.
                if (i < prices.length) {
                    levels.put(prices[i], price);
                    levels.put(counts[i], (int) volume);
                    levels.put(volumes[i], volume);
                }
            }
        }

        /**
         * Derives the depth from the buy side and reuses it for the sell side, sending only a
         * price and a volume for each level, the two numbers read per pair.
         */
        @Override
        protected void write(DataBundle levels, OutputStream out) throws Exception {
            int count = 0;
            // The count is the number of leading buy levels that have a price, stopping at the
            // first gap or at ten. With BUY1_PRICE to BUY3_PRICE set and BUY4_PRICE absent it is
            // 3, even if BUY5_PRICE is set. A null bundle gives 0.
            while (count < BUY_PRICES.length && levels != null && levels.get(BUY_PRICES[count]) != null) {
                count++;
            }
            writeNumber(out, count, 1);
            // With a count of 0 neither side loops, so a null bundle is never touched after the
            // count is written.
            writeSide(out, count, levels, BUY_PRICES, BUY_VOLUMES);
            // The sell side is written with the buy-side count. Sell levels beyond that count are
            // not sent, and missing sell values within it go out as 0.
            writeSide(out, count, levels, SELL_PRICES, SELL_VOLUMES);
        }

        /**
         * Writes price then volume for each of the first count levels, using 0 for any value
         * absent from the bundle.
         */
        private static void writeSide(OutputStream out, int count, DataBundle levels, SocketField<Long, Int64Parser>[] prices,
                                      SocketField<Long, Int64Parser>[] volumes) throws Exception {
            for (int i = 0; i < count; i++) {
                // The two-argument get supplies 0 when the level has no price, so a gap inside the
                // count still produces a full pair.
                writeNumber(out, levels.get(prices[i], 0L), 8);
                writeNumber(out, levels.get(volumes[i], 0L), 8);
            }
        }
    }

    /**
     * One shared instance: decode recognises queue columns by identity against this object, so a
     * queue field built with a separate LevelsParser would be read but not copied into the row.
     * LevelsParser reads the BUY_ and SELL_ arrays only when it is called, so declaring them
     * further down does not leave it with null arrays.
     */
    private static final LevelsParser LEVELS = new LevelsParser();

    /**
     * The number passed to register is the id that FIELDS writes and reads for this column, so
     * client and server must agree on it. register hands back the field, which is then kept as the
     * constant.
     */
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_AMOUNT =
            REGISTRY.register(1, SocketField.of("$afterhoursamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_PRICE =
            REGISTRY.register(2, SocketField.of("$afterhoursprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_TIME =
            REGISTRY.register(3, SocketField.of("$afterhourstime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AFTER_HOURS_VOLUME =
            REGISTRY.register(4, SocketField.of("$afterhoursvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT =
            REGISTRY.register(5, SocketField.of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AVG_TRADE_AMOUNT_5D =
            REGISTRY.register(6, SocketField.of("$avgtradeamount5d", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BASE_PRICE =
            REGISTRY.register(7, SocketField.of("$baseprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> bullBearFlag =
            REGISTRY.register(8, SocketField.of("$bullbearflag", Int32Parser.INSTANCE));
    /**
     * BUY_1 is a column of its own. LevelsParser fills BUY1_PRICE, not BUY_1, so reading a queue
     * leaves BUY_1 as the answer sent it.
     */
    public static final SocketField<Long, Int64Parser> BUY_1 =
            REGISTRY.register(9, SocketField.of("$buy1", Int64Parser.INSTANCE));
    /**
     * BUY10_COUNT is the last entry of BUY_COUNTS, so it is filled from the tenth buy pair when a
     * queue is read.
     */
    public static final SocketField<Integer, Int32Parser> BUY10_COUNT =
            REGISTRY.register(10, SocketField.of("$buy10count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY10_PRICE =
            REGISTRY.register(11, SocketField.of("$buy10price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy10Volume =
            REGISTRY.register(12, SocketField.of("$buy10volume", Int64Parser.INSTANCE));
    /**
     * BUY1_COUNT, BUY1_PRICE and buy1Volume are index 0 of BUY_COUNTS, BUY_PRICES and BUY_VOLUMES;
     * a queue read fills them from its first buy pair.
     */
    public static final SocketField<Integer, Int32Parser> BUY1_COUNT =
            REGISTRY.register(13, SocketField.of("$buy1count", Int32Parser.INSTANCE));
    /**
     * LevelsParser.write tests this field first: without BUY1_PRICE, a queue is written with a
     * count of 0 and no levels on either side.
     */
    public static final SocketField<Long, Int64Parser> BUY1_PRICE =
            REGISTRY.register(14, SocketField.of("$buy1price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy1Volume =
            REGISTRY.register(15, SocketField.of("$buy1volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_2 =
            REGISTRY.register(16, SocketField.of("$buy2", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY2_COUNT =
            REGISTRY.register(17, SocketField.of("$buy2count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY2_PRICE =
            REGISTRY.register(18, SocketField.of("$buy2price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy2Volume =
            REGISTRY.register(19, SocketField.of("$buy2volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_3 =
            REGISTRY.register(20, SocketField.of("$buy3", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY3_COUNT =
            REGISTRY.register(21, SocketField.of("$buy3count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY3_PRICE =
            REGISTRY.register(22, SocketField.of("$buy3price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy3Volume =
            REGISTRY.register(23, SocketField.of("$buy3volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_4 =
            REGISTRY.register(24, SocketField.of("$buy4", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY4_COUNT =
            REGISTRY.register(25, SocketField.of("$buy4count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY4_PRICE =
            REGISTRY.register(26, SocketField.of("$buy4price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy4Volume =
            REGISTRY.register(27, SocketField.of("$buy4volume", Int64Parser.INSTANCE));
    /**
     * From level 5 on there is no BUY_n column; only the count, price and volume that the level
     * arrays use are registered.
     */
    public static final SocketField<Integer, Int32Parser> BUY5_COUNT =
            REGISTRY.register(28, SocketField.of("$buy5count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY5_PRICE =
            REGISTRY.register(29, SocketField.of("$buy5price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy5Volume =
            REGISTRY.register(30, SocketField.of("$buy5volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY6_COUNT =
            REGISTRY.register(31, SocketField.of("$buy6count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY6_PRICE =
            REGISTRY.register(32, SocketField.of("$buy6price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy6Volume =
            REGISTRY.register(33, SocketField.of("$buy6volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY7_COUNT =
            REGISTRY.register(34, SocketField.of("$buy7count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY7_PRICE =
            REGISTRY.register(35, SocketField.of("$buy7price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy7Volume =
            REGISTRY.register(36, SocketField.of("$buy7volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY8_COUNT =
            REGISTRY.register(37, SocketField.of("$buy8count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY8_PRICE =
            REGISTRY.register(38, SocketField.of("$buy8price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy8Volume =
            REGISTRY.register(39, SocketField.of("$buy8volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BUY9_COUNT =
            REGISTRY.register(40, SocketField.of("$buy9count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY9_PRICE =
            REGISTRY.register(41, SocketField.of("$buy9price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> buy9Volume =
            REGISTRY.register(42, SocketField.of("$buy9volume", Int64Parser.INSTANCE));
    /**
     * BUY_COUNT and BUY_PRICE are in no level array, so queue reads never set them.
     */
    public static final SocketField<Integer, Int32Parser> BUY_COUNT =
            REGISTRY.register(43, SocketField.of("$buycount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_PRICE =
            REGISTRY.register(44, SocketField.of("$buyprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_RATIO =
            REGISTRY.register(45, SocketField.of("$buyratio", Int64Parser.INSTANCE));
    /**
     * A queue column: its value is a nested bundle built by LEVELS, and decode also copies that
     * bundle's level entries into the row.
     */
    public static final SocketField<DataBundle, LevelsParser> BUY_SELL_INFO =
            REGISTRY.register(46, SocketField.of("$buysellinfo", LEVELS));
    /**
     * Every queue column fills the same BUY_ and SELL_ level keys. When an answer holds several
     * queue columns, their flattened levels land on the same keys of the row.
     */
    public static final SocketField<DataBundle, LevelsParser> BUY_SELL_QUEUE =
            REGISTRY.register(47, SocketField.of("$buysellqueue", LEVELS));
    public static final SocketField<Long, Int64Parser> BUY_TOTAL =
            REGISTRY.register(48, SocketField.of("$buytotal", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CALL_LEVEL =
            REGISTRY.register(49, SocketField.of("$calllevel", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CALL_PRICE =
            REGISTRY.register(50, SocketField.of("$callprice", Int64Parser.INSTANCE));
    /**
     * CHANGE is also reachable as DELTA_PRICE, and CHANGE_PERCENT below as DELTA_RATE, through the
     * aliases further down.
     */
    public static final SocketField<Integer, Int32Parser> CHANGE =
            REGISTRY.register(51, SocketField.of("$change", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT =
            REGISTRY.register(52, SocketField.of("$changepercent", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_CLOSE_PRICE =
            REGISTRY.register(53, SocketField.of("$closeprice", Int64Parser.INSTANCE));
    /**
     * CODE is both the first header field of request and answer and a registered column. decode
     * puts the header's code into the row after the columns are read, so the header value is the
     * one left there.
     */
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register(54, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CURRENT_VOLUME =
            REGISTRY.register(55, SocketField.of("$currentvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAILY_INCREASE =
            REGISTRY.register(56, SocketField.of("$dailyincrease", Int64Parser.INSTANCE));
    /**
     * The DECIMAL to DEL_LEN2 columns, like the other Int16 columns, are read into Short values.
     */
    public static final SocketField<Short, Int16Parser> DECIMAL =
            REGISTRY.register(57, SocketField.of("$decimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_LENGTH =
            REGISTRY.register(58, SocketField.of("$decimallength", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN =
            REGISTRY.register(59, SocketField.of("$dellen", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEL_LEN2 =
            REGISTRY.register(60, SocketField.of("$dellen2", Int16Parser.INSTANCE));
    /**
     * Ids 61 and 62 are not registered in this class.
     */
    public static final SocketField<Short, Int16Parser> DISPLAY_DECIMAL =
            REGISTRY.register(63, SocketField.of("$displaydecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_PRECISION =
            REGISTRY.register(64, SocketField.of("$displayprecision", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DISTANCE_RATE =
            REGISTRY.register(65, SocketField.of("$distancerate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EFFECTIVE_LEVERAGE =
            REGISTRY.register(66, SocketField.of("$effectiveleverage", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> EXCHANGE_TIME =
            REGISTRY.register(67, SocketField.of("$exchangetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FLAG =
            REGISTRY.register(68, SocketField.of("$extraflag", Int32Parser.INSTANCE));
    /**
     * EXTRA_INFO is read by LEVELS like the order book columns, so its levels are also flattened
     * into the row.
     */
    public static final SocketField<DataBundle, LevelsParser> EXTRA_INFO =
            REGISTRY.register(69, SocketField.of("$extrainfo", LEVELS));
    public static final SocketField<Integer, Int32Parser> FALL_COUNT =
            REGISTRY.register(70, SocketField.of("$fallcount", Int32Parser.INSTANCE));
    /**
     * FILTER_ID is sent in every request header, and it is also registered so that it can be
     * listed as a column.
     */
    public static final SocketField<Integer, Int32Parser> FILTER_ID =
            REGISTRY.register(71, SocketField.of("$filterid", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIVE_DAY_VOLUME =
            REGISTRY.register(72, SocketField.of("$fivedayvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_SHARES =
            REGISTRY.register(73, SocketField.of("$floatshares", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH =
            REGISTRY.register(74, SocketField.of("$high", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE =
            REGISTRY.register(75, SocketField.of("$highprice", Int64Parser.INSTANCE));
    /**
     * Both HK queue columns share LEVELS and therefore the same level keys once flattened.
     */
    public static final SocketField<DataBundle, LevelsParser> HK_BROKER_QUEUE =
            REGISTRY.register(76, SocketField.of("$hkbrokerqueue", LEVELS));
    public static final SocketField<DataBundle, LevelsParser> HK_QUEUE =
            REGISTRY.register(77, SocketField.of("$hkqueue", LEVELS));
    public static final SocketField<Long, Int64Parser> HOLDING_QTY =
            REGISTRY.register(78, SocketField.of("$holdingqty", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> HSI_LEVEL_LAYOUT =
            REGISTRY.register(79, SocketField.of("$hsilevellayout", Int32Parser.INSTANCE));
    /**
     * The three HuGangTongFlag columns share one enum type but are separate fields with their own
     * ids. Each is read with UInt8Parser and mapped by SocketEnumParser to a HuGangTongFlag
     * constant.
     */
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> HUGANG_FLAG =
            REGISTRY.register(80,
                    SocketField.of("$hugangflag", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> huGangTongKey =
            REGISTRY.register(81,
                    SocketField.of("$hugangtong", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> HU_GANG_TONG_FLAG =
            REGISTRY.register(82,
                    SocketField.of("$hugangtongflag", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    /**
     * Read as one UInt8Parser value and mapped to a HuLunTongFlag constant.
     */
    public static final SocketField<HuLunTongFlag, SocketEnumParser<HuLunTongFlag, Short>> HU_LUN_TONG_FLAG =
            REGISTRY.register(83,
                    SocketField.of("$huluntongflag", SocketEnumParser.of(HuLunTongFlag.class, UInt8Parser.INSTANCE)));
    /**
     * REQUEST_ID is the second field of the answer header, between CODE and FIELDS, and it is
     * stored under the name $id.
     */
    public static final SocketField<Long, Int64Parser> REQUEST_ID =
            REGISTRY.register(84, SocketField.of("$id", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IMPLIED_VOLATILITY =
            REGISTRY.register(85, SocketField.of("$impliedvolatility", Int32Parser.INSTANCE));
    /**
     * LATEST_PRICE is also reachable as NEW_PRICE through the alias further down.
     */
    public static final SocketField<Long, Int64Parser> LATEST_PRICE =
            REGISTRY.register(86, SocketField.of("$latestprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_QTY =
            REGISTRY.register(87, SocketField.of("$latestqty", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_PRICE =
            REGISTRY.register(88, SocketField.of("$limitprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW =
            REGISTRY.register(89, SocketField.of("$low", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE =
            REGISTRY.register(90, SocketField.of("$lowprice", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> MARGIN_FLAG =
            REGISTRY.register(91, SocketField.of("$marginflag", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_VALUE =
            REGISTRY.register(92, SocketField.of("$marketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MOVING_AVG_PRICE =
            REGISTRY.register(93, SocketField.of("$movingavgprice", Int64Parser.INSTANCE));
    /**
     * Id 94 is not registered here.
     */
    public static final SocketField<Long, Int64Parser> NORTH_BUY =
            REGISTRY.register(95, SocketField.of("$northbuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NORTH_SELL =
            REGISTRY.register(96, SocketField.of("$northsell", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ONE_MINUTE_CHANGE =
            REGISTRY.register(97, SocketField.of("$oneminutechange", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ONE_MINUTE_CHANGE_SLOPE =
            REGISTRY.register(98, SocketField.of("$oneminutechangeslope", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN =
            REGISTRY.register(99, SocketField.of("$open", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_INTEREST =
            REGISTRY.register(100, SocketField.of("$openinterest", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_PRICE =
            REGISTRY.register(101, SocketField.of("$openprice", Int64Parser.INSTANCE));
    /**
     * ORDER_BOOK is also reachable as DEPTH_DATA through the alias further down.
     */
    public static final SocketField<DataBundle, LevelsParser> ORDER_BOOK =
            REGISTRY.register(102, SocketField.of("$orderbook", LEVELS));
    public static final SocketField<Long, Int64Parser> ORDER_DIFF =
            REGISTRY.register(103, SocketField.of("$orderdiff", Int64Parser.INSTANCE));
    /**
     * ORDER_RATIO reads an Int32 and orderRatio an Int64. They are different fields with ids 104
     * and 105, and the row holds whichever one the answer's FIELDS lists.
     */
    public static final SocketField<Integer, Int32Parser> ORDER_RATIO =
            REGISTRY.register(104, SocketField.of("$orderratio", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> orderRatio =
            REGISTRY.register(105, SocketField.of("$orderratio", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTER_VOLUME =
            REGISTRY.register(106, SocketField.of("$outervolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OUTSTANDING_SHARES =
            REGISTRY.register(107, SocketField.of("$outstandingshares", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POSITION =
            REGISTRY.register(108, SocketField.of("$position", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_AMOUNT =
            REGISTRY.register(109, SocketField.of("$postamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_BASE_PRICE =
            REGISTRY.register(110, SocketField.of("$postbaseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_PRICE =
            REGISTRY.register(111, SocketField.of("$postprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> POST_TURNOVER_RATE =
            REGISTRY.register(112, SocketField.of("$postturnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> POST_VOLUME =
            REGISTRY.register(113, SocketField.of("$postvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_AMOUNT =
            REGISTRY.register(114, SocketField.of("$preamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_BASE_PRICE =
            REGISTRY.register(115, SocketField.of("$prebaseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_CLOSE =
            REGISTRY.register(116, SocketField.of("$preclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preClosePrice =
            REGISTRY.register(117, SocketField.of("$precloseprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_PRICE =
            REGISTRY.register(118, SocketField.of("$premarketprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_REF_PRICE =
            REGISTRY.register(119, SocketField.of("$premarketrefprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_MARKET_TIME =
            REGISTRY.register(120, SocketField.of("$premarkettime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREMIUM =
            REGISTRY.register(121, SocketField.of("$premium", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_PRICE =
            REGISTRY.register(122, SocketField.of("$preprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_SETTLE =
            REGISTRY.register(123, SocketField.of("$presettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preSettlePrice =
            REGISTRY.register(124, SocketField.of("$presettleprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_TURNOVER_RATE =
            REGISTRY.register(125, SocketField.of("$preturnoverrate", Int32Parser.INSTANCE));
    /**
     * PREV_CLOSE is also reachable as YESTERDAY_CLOSE_PRICE through the alias further down.
     */
    public static final SocketField<Long, Int64Parser> PREV_CLOSE =
            REGISTRY.register(126, SocketField.of("$prevclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREVIOUS_SETTLE =
            REGISTRY.register(127, SocketField.of("$previoussettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_VOLUME =
            REGISTRY.register(128, SocketField.of("$prevolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_SETTLE =
            REGISTRY.register(129, SocketField.of("$prevsettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            REGISTRY.register(130, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMAL =
            REGISTRY.register(131, SocketField.of("$pricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDecimals =
            REGISTRY.register(132, SocketField.of("$pricedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_DIRECTION =
            REGISTRY.register(133, SocketField.of("$pricedirection", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDot =
            REGISTRY.register(134, SocketField.of("$pricedot", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_PRECISION =
            REGISTRY.register(135, SocketField.of("$priceprecision", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_SCALE =
            REGISTRY.register(136, SocketField.of("$pricescale", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> priceTypeId =
            REGISTRY.register(137, SocketField.of("$pricetypeid", Int64Parser.INSTANCE));
    /**
     * Read with UInt8Parser and mapped by SocketEnumParser to a ProductType constant.
     */
    public static final SocketField<ProductType, SocketEnumParser<ProductType, Short>> PRODUCT_TYPE =
            REGISTRY.register(138,
                    SocketField.of("$producttype", SocketEnumParser.of(ProductType.class, UInt8Parser.INSTANCE)));
    /**
     * QUEUE is another LEVELS column whose levels decode copies into the row.
     */
    public static final SocketField<DataBundle, LevelsParser> QUEUE =
            REGISTRY.register(139, SocketField.of("$queue", LEVELS));
    public static final SocketField<Long, Int64Parser> quoteTime =
            REGISTRY.register(140, SocketField.of("$quotetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE =
            REGISTRY.register(141, SocketField.of("$rate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATIO_SCALE =
            REGISTRY.register(142, SocketField.of("$ratioscale", Int32Parser.INSTANCE));
    /**
     * BODY is a plain DataKey with no parser and no id, so no parser ever writes or reads it. Only
     * decode fills it, with the row of columns.
     */
    public static final DataKey<DataBundle> BODY = DataKey.of("$result");
    public static final SocketField<Integer, Int32Parser> RISE_COUNT =
            REGISTRY.register(143, SocketField.of("$risecount", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> rzrqKey =
            REGISTRY.register(144, SocketField.of("$rzrq", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SECURITY_TYPE =
            REGISTRY.register(145, SocketField.of("$securitytype", Int32Parser.INSTANCE));
    /**
     * SELL_1 to SELL_4 mirror BUY_1 to BUY_4 and are likewise left untouched by LevelsParser.
     */
    public static final SocketField<Long, Int64Parser> SELL_1 =
            REGISTRY.register(146, SocketField.of("$sell1", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL10_COUNT =
            REGISTRY.register(147, SocketField.of("$sell10count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL10_PRICE =
            REGISTRY.register(148, SocketField.of("$sell10price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell10Volume =
            REGISTRY.register(149, SocketField.of("$sell10volume", Int64Parser.INSTANCE));
    /**
     * SELL1_COUNT, SELL1_PRICE and sell1Volume are index 0 of the SELL_ arrays. A queue read fills
     * them from the first sell pair, which follows all buy pairs.
     */
    public static final SocketField<Integer, Int32Parser> SELL1_COUNT =
            REGISTRY.register(150, SocketField.of("$sell1count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL1_PRICE =
            REGISTRY.register(151, SocketField.of("$sell1price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell1Volume =
            REGISTRY.register(152, SocketField.of("$sell1volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_2 =
            REGISTRY.register(153, SocketField.of("$sell2", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL2_COUNT =
            REGISTRY.register(154, SocketField.of("$sell2count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL2_PRICE =
            REGISTRY.register(155, SocketField.of("$sell2price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell2Volume =
            REGISTRY.register(156, SocketField.of("$sell2volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_3 =
            REGISTRY.register(157, SocketField.of("$sell3", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL3_COUNT =
            REGISTRY.register(158, SocketField.of("$sell3count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL3_PRICE =
            REGISTRY.register(159, SocketField.of("$sell3price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell3Volume =
            REGISTRY.register(160, SocketField.of("$sell3volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_4 =
            REGISTRY.register(161, SocketField.of("$sell4", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL4_COUNT =
            REGISTRY.register(162, SocketField.of("$sell4count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL4_PRICE =
            REGISTRY.register(163, SocketField.of("$sell4price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell4Volume =
            REGISTRY.register(164, SocketField.of("$sell4volume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_5 =
            REGISTRY.register(165, SocketField.of("$sell5", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL5_COUNT =
            REGISTRY.register(166, SocketField.of("$sell5count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL5_PRICE =
            REGISTRY.register(167, SocketField.of("$sell5price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell5Volume =
            REGISTRY.register(168, SocketField.of("$sell5volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL6_COUNT =
            REGISTRY.register(169, SocketField.of("$sell6count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL6_PRICE =
            REGISTRY.register(170, SocketField.of("$sell6price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell6Volume =
            REGISTRY.register(171, SocketField.of("$sell6volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL7_COUNT =
            REGISTRY.register(172, SocketField.of("$sell7count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL7_PRICE =
            REGISTRY.register(173, SocketField.of("$sell7price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell7Volume =
            REGISTRY.register(174, SocketField.of("$sell7volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL8_COUNT =
            REGISTRY.register(175, SocketField.of("$sell8count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL8_PRICE =
            REGISTRY.register(176, SocketField.of("$sell8price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell8Volume =
            REGISTRY.register(177, SocketField.of("$sell8volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL9_COUNT =
            REGISTRY.register(178, SocketField.of("$sell9count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL9_PRICE =
            REGISTRY.register(179, SocketField.of("$sell9price", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sell9Volume =
            REGISTRY.register(180, SocketField.of("$sell9volume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SELL_COUNT =
            REGISTRY.register(181, SocketField.of("$sellcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_PRICE =
            REGISTRY.register(182, SocketField.of("$sellprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_TOTAL =
            REGISTRY.register(183, SocketField.of("$selltotal", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SETTLE =
            REGISTRY.register(184, SocketField.of("$settle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SETTLEMENT =
            REGISTRY.register(185, SocketField.of("$settlement", Int64Parser.INSTANCE));
    /**
     * SGE_QUEUE is read by LEVELS, so its levels are flattened onto the same SELL_ and BUY_ keys
     * as the other queue columns.
     */
    public static final SocketField<DataBundle, LevelsParser> SGE_QUEUE =
            REGISTRY.register(186, SocketField.of("$sgequeue", LEVELS));
    /**
     * The three ShenGuTongFlag columns, like the HuGangTongFlag ones, are separate fields with one
     * enum type, each read with UInt8Parser.
     */
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHENGU_FLAG =
            REGISTRY.register(187,
                    SocketField.of("$shenguflag", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> shenGuTongKey =
            REGISTRY.register(188,
                    SocketField.of("$shengutong", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> SHEN_GU_TONG_FLAG =
            REGISTRY.register(189,
                    SocketField.of("$shengutongflag", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> shortSellFlag =
            REGISTRY.register(190, SocketField.of("$shortsellflag", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SHOW_DECIMAL_LENGTH =
            REGISTRY.register(191, SocketField.of("$showdecimallength", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SOUTH_BUY =
            REGISTRY.register(192, SocketField.of("$southbuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SOUTH_SELL =
            REGISTRY.register(193, SocketField.of("$southsell", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUSPENDED =
            REGISTRY.register(194, SocketField.of("$suspended", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOP_PRICE =
            REGISTRY.register(195, SocketField.of("$topprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT =
            REGISTRY.register(196, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VOLUME =
            REGISTRY.register(197, SocketField.of("$totalvolume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TRADE_COUNT =
            REGISTRY.register(198, SocketField.of("$tradecount", Int32Parser.INSTANCE));
    /**
     * TRADE_FLAG and TRADE_STATUS below are both read with UInt8Parser and mapped by
     * SocketEnumParser to their enum constants.
     */
    public static final SocketField<TradeFlag, SocketEnumParser<TradeFlag, Short>> TRADE_FLAG =
            REGISTRY.register(199,
                    SocketField.of("$tradeflag", SocketEnumParser.of(TradeFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<String, StringParser> TRADE_REGION =
            REGISTRY.register(200, SocketField.of("$traderegion", StringParser.INSTANCE));
    public static final SocketField<TradeStatus, SocketEnumParser<TradeStatus, Short>> TRADE_STATUS =
            REGISTRY.register(201,
                    SocketField.of("$tradestatus", SocketEnumParser.of(TradeStatus.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> TRADE_TIME =
            REGISTRY.register(202, SocketField.of("$tradetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE =
            REGISTRY.register(203, SocketField.of("$turnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_CODE =
            REGISTRY.register(204, SocketField.of("$underlyingcode", StringParser.INSTANCE));
    /**
     * The two underlying precision columns are read with Int8Parser into Byte values, narrower
     * than the Int16 precision columns above.
     */
    public static final SocketField<Byte, Int8Parser> UNDERLYING_DISPLAY_PRECISION =
            REGISTRY.register(205, SocketField.of("$underlyingdisplayprecision", Int8Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_NAME =
            REGISTRY.register(206, SocketField.of("$underlyingname", StringParser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> UNDERLYING_PRECISION =
            REGISTRY.register(207, SocketField.of("$underlyingprecision", Int8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UNDERLYING_PREV_CLOSE =
            REGISTRY.register(208, SocketField.of("$underlyingprevclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UNDERLYING_PRICE =
            REGISTRY.register(209, SocketField.of("$underlyingprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_HIGH =
            REGISTRY.register(210, SocketField.of("$usaposthigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_LOW =
            REGISTRY.register(211, SocketField.of("$usapostlow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_POST_PRICE =
            REGISTRY.register(212, SocketField.of("$usapostprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_POST_TRADE_PRICE =
            REGISTRY.register(213, SocketField.of("$usaposttradeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_POST_VOLUME =
            REGISTRY.register(214, SocketField.of("$usapostvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_HIGH =
            REGISTRY.register(215, SocketField.of("$usaprehigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_LOW =
            REGISTRY.register(216, SocketField.of("$usaprelow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_USA_PRE_PRICE =
            REGISTRY.register(217, SocketField.of("$usapreprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_PRE_TRADE_PRICE =
            REGISTRY.register(218, SocketField.of("$usapretradeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> USA_PRE_VOLUME =
            REGISTRY.register(219, SocketField.of("$usaprevolume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> US_PRICE_DIRECTION =
            REGISTRY.register(220, SocketField.of("$uspricedirection", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            REGISTRY.register(221, SocketField.of("$volume", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> volumeDecimals =
            REGISTRY.register(222, SocketField.of("$volumedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO =
            REGISTRY.register(223, SocketField.of("$volumeratio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_SCALE =
            REGISTRY.register(224, SocketField.of("$volumescale", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_UNIT =
            REGISTRY.register(225, SocketField.of("$volumeunit", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> WARRANT_COUNT =
            REGISTRY.register(226, SocketField.of("$warrantcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> KEY_YESTERDAY_CLOSE =
            REGISTRY.register(227, SocketField.of("$yesterdayclose", Int64Parser.INSTANCE));
    /**
     * Id 228 is not registered; YESTERDAY_SETTLE takes 229.
     */
    public static final SocketField<Long, Int64Parser> YESTERDAY_SETTLE =
            REGISTRY.register(229, SocketField.of("$yesterdaysettle", Int64Parser.INSTANCE));
    // The names the quote reader (HqRespPackage5512Parser) gives the columns that the request
    // (StockQuoteRequest) asks under the names above: one id a column.
    public static final SocketField<Long, Int64Parser> NEW_PRICE = LATEST_PRICE;
    /**
     * Each alias is the same SocketField object as the column it names, so it sends the same id. A
     * value put under YESTERDAY_CLOSE_PRICE is read back under PREV_CLOSE.
     */
    public static final SocketField<Long, Int64Parser> YESTERDAY_CLOSE_PRICE = PREV_CLOSE;
    /**
     * DELTA_RATE and DELTA_PRICE read Int32 values like CHANGE_PERCENT and CHANGE, as they are
     * those fields and have no registration of their own.
     */
    public static final SocketField<Integer, Int32Parser> DELTA_RATE = CHANGE_PERCENT;
    public static final SocketField<Integer, Int32Parser> DELTA_PRICE = CHANGE;
    /** The reader's depth data: the order book, its levels by side. */
    public static final SocketField<DataBundle, LevelsParser> DEPTH_DATA = ORDER_BOOK;
    /**
     * On the wire the column list is a count read with UInt16Parser, then one UInt16 id per
     * column. FieldIdParser maps between those ids and the field constants through REGISTRY.
     * FIELDS itself is not registered, so it cannot be listed as a column.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt16Parser.INSTANCE))
                    .withLength(UInt16Parser.INSTANCE));

    /**
     * Index i of each level array holds level i+1. readSide indexes the count and volume arrays
     * with the guard taken from the price array, so the three arrays of a side must keep the same
     * length and level order. Their length of ten is the deepest level kept.
     */
    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] BUY_PRICES = new SocketField[]{BUY1_PRICE, BUY2_PRICE, BUY3_PRICE, BUY4_PRICE,
            BUY5_PRICE, BUY6_PRICE, BUY7_PRICE, BUY8_PRICE, BUY9_PRICE, BUY10_PRICE};
    /**
     * Filled on read from each pair's volume narrowed to int; write never sends these counts.
     */
    @SuppressWarnings("unchecked")
    static final SocketField<Integer, Int32Parser>[] BUY_COUNTS = new SocketField[]{BUY1_COUNT, BUY2_COUNT, BUY3_COUNT, BUY4_COUNT,
            BUY5_COUNT, BUY6_COUNT, BUY7_COUNT, BUY8_COUNT, BUY9_COUNT, BUY10_COUNT};
    @SuppressWarnings("unchecked")
    static final SocketField<Long, Int64Parser>[] BUY_VOLUMES = new SocketField[]{buy1Volume, buy2Volume, buy3Volume, buy4Volume,
            buy5Volume, buy6Volume, buy7Volume, buy8Volume, buy9Volume, buy10Volume};
    /**
     * The sell arrays follow the same rule as the buy arrays: same length, level 1 at index 0.
     */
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
        // A null cache returns the pushed bundle itself as the new cached state.
        return cached == null ? pushed : cached.merge(pushed);
    }

    @Override
    public Object encode(SocketContext context, Object request) {
        // Narrows the generic request to a DataBundle; any other type fails here with a
        // ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // The raw answer must be a byte array, or this cast throws.
        return decode(context, (byte[]) response);
    }

    /**
     * Writes the code, push type, filter id and column list of one quote request, filling in a
     * default push type first.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        // The default push type is put into the bundle returned by request.clone(), not into the
        // caller's request bundle.
        DataBundle bundle = (DataBundle) request.clone();
        // A push type already set by the caller is kept; only a missing one becomes
        // PushType.REQUEST.
        if (bundle.get(PUSH_TYPE) == null) {
            bundle.put(PUSH_TYPE, PushType.REQUEST);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The request order is code, push type, filter id, then the column list. The columns go
        // out only as their ids, without values.
        CompositeParser.of(CODE, PUSH_TYPE, FILTER_ID, FIELDS).write(bundle, os);
        return os.toByteArray();
    }

    /**
     * Reads the answer header, then the row its column list describes, flattens queue levels into
     * the row and nests the row under BODY.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The answer header is code, request id and column list. The list read here, not the one
        // sent, decides how the row is laid out.
        DataBundle response = CompositeParser.of(CODE, REQUEST_ID, FIELDS).read(is);
        // The row holds the columns in the order the answer lists them, each read with its own
        // parser. A listed queue column yields a nested bundle.
        DataBundle row = CompositeParser.of(response.get(FIELDS)).read(is);
        // Queue levels are also readable from the row itself.
        for (SocketField<?, ?> field : response.get(FIELDS)) {
            // Queue columns are picked by identity with the shared LEVELS instance, which is the
            // parser of every queue field registered above.
            if ((Object) field.getParser() == LEVELS) {
                // The level entries are copied next to the nested bundle. With an ORDER_BOOK of
                // two levels, the row also holds BUY1_PRICE, BUY2_PRICE, SELL1_PRICE and
                // SELL2_PRICE with their counts and volumes.
                row.putAll((DataBundle) row.get(field));
            }
        }
        // This runs after the columns so that the header's code is the one left in the row, even
        // when CODE was also a listed column.
        row.put(CODE, response.get(CODE));
        // The returned bundle keeps the header fields at top level and the row under BODY.
        response.put(BODY, row);
        return response;
    }
}
