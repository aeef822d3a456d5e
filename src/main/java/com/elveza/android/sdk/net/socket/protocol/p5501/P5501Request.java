/*
 * Encodes and decodes quote request 5501 directly with CompositeParser instead of through field
 * lists. A single SortFieldMapper instance, filled by the static initialisers with ids 1 to 181,
 * turns column fields into one-byte ids and back, and FIELDS as well as the lists in Detail and
 * Options all use it. encode writes code, data type and column list, then at most one of the
 * detail or option blocks. decode reads the returned column list first, then builds the parser for
 * the single row from that list and stores the row under BODY. The generic encode and decode
 * overrides only cast their argument and forward to the typed methods.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 个股行情查询: asks for the quote columns of one code. The request is the code, the data type and
 * the column list; the answer repeats the column list and carries one row of those columns, kept
 * under {@link #RESULT}. The column ids are those of {@link #SortFieldMapper}, which the sort
 * protocol 5502 uses as well.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5501)
public class P5501Request extends SocketCodec implements CommonProtocolFields {

    /**
     * The ids of the quote columns, sent as one unsigned byte each. A column's sort id is its id.
     */
    public static class SortFieldMapper extends FieldIdParser.Registry<Short> {

        /**
         * A null id returns null without touching the registry. Every other id goes straight to
         * the registry's getField.
         */
        public SocketField<?, ?> fromShort(Short id) {
            return id == null ? null : getField(id);
        }
    }

    /**
     * The one shared registry instance. It has the same name as its class, and in expression
     * context Java resolves that name to this field, so the SortFieldMapper.register calls below
     * go into this object while the class initialises.
     */
    public static final SortFieldMapper SortFieldMapper = new SortFieldMapper();

    /**
     * Ids run from 1 upward in declaration order and are sent as one unsigned byte each, so all of
     * 1 to 181 fit. Changing a number changes which column the server is asked for. A new column
     * would take the next free id, 182.
     */
    public static final SocketField<Long, Int64Parser> AMOUNT =
            SortFieldMapper.register((short) 1, SocketField.of("$amount", Int64Parser.INSTANCE));
    /**
     * AMPLITUDE (id 2) and amplitude (id 3) share the key name $amplitude but differ in id and
     * width, 32 against 64 bits. DIGITS and digits (56, 57) and MARKET and market (87, 88) are
     * likewise pairs with one key name and two ids.
     */
    public static final SocketField<Integer, Int32Parser> AMPLITUDE =
            SortFieldMapper.register((short) 2, SocketField.of("$amplitude", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> amplitude =
            SortFieldMapper.register((short) 3, SocketField.of("$amplitude", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMPLITUDE_BASE =
            SortFieldMapper.register((short) 4, SocketField.of("$amplitudebase", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> ASK_PRICE =
            SortFieldMapper.register((short) 5, SocketField.of("$askprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AT_LAST_SALE =
            SortFieldMapper.register((short) 6, SocketField.of("$atlastsale", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AT_NET_DELTA =
            SortFieldMapper.register((short) 7, SocketField.of("$atnetdelta", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AT_PARENT_CHG =
            SortFieldMapper.register((short) 8, SocketField.of("$atparentchg", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AT_VOLUME =
            SortFieldMapper.register((short) 9, SocketField.of("$atvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BALANCE =
            SortFieldMapper.register((short) 10, SocketField.of("$balance", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BALANCE_AMOUNT =
            SortFieldMapper.register((short) 11, SocketField.of("$balanceamount", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BALANCE_RATIO =
            SortFieldMapper.register((short) 12, SocketField.of("$balanceratio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BELONG_MARKET =
            SortFieldMapper.register((short) 13, SocketField.of("$belongmarket", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BID_PRICE =
            SortFieldMapper.register((short) 14, SocketField.of("$bidprice", Int64Parser.INSTANCE));
    /**
     * A plain 16-bit number that is not turned into an enum, unlike the flag columns read through
     * SocketEnumParser.
     */
    public static final SocketField<Short, Int16Parser> BS_FLAG =
            SortFieldMapper.register((short) 15, SocketField.of("$bsflag", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BT_LAST_SALE =
            SortFieldMapper.register((short) 16, SocketField.of("$btlastsale", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BT_NET_DELTA =
            SortFieldMapper.register((short) 17, SocketField.of("$btnetdelta", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BT_PARENT_CHG =
            SortFieldMapper.register((short) 18, SocketField.of("$btparentchg", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BT_VOLUME =
            SortFieldMapper.register((short) 19, SocketField.of("$btvolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_PRICE =
            SortFieldMapper.register((short) 20, SocketField.of("$buyprice", Int64Parser.INSTANCE));
    /**
     * This decimal-count column and those at ids 48 to 53, 59, 60 and 118 to 126 are all read as
     * 16-bit values.
     */
    public static final SocketField<Short, Int16Parser> BUY_SELL_PRICE_DECIMAL =
            SortFieldMapper.register((short) 21, SocketField.of("$buysellpricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> BUY_SELL_VOL_DECIMAL =
            SortFieldMapper.register((short) 22, SocketField.of("$buysellvoldecimal", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> category1 =
            SortFieldMapper.register((short) 23, SocketField.of("$category1", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> category2 =
            SortFieldMapper.register((short) 24, SocketField.of("$category2", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> category3 =
            SortFieldMapper.register((short) 25, SocketField.of("$category3", Int64Parser.INSTANCE));
    /**
     * CHANGE_RATE, id 30, is the column named by defaultField further down.
     */
    public static final SocketField<Integer, Int32Parser> CHANGE =
            SortFieldMapper.register((short) 26, SocketField.of("$change", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_AMOUNT =
            SortFieldMapper.register((short) 27, SocketField.of("$changeamount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeDelta =
            SortFieldMapper.register((short) 28, SocketField.of("$changedelta", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT =
            SortFieldMapper.register((short) 29, SocketField.of("$changepercent", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE =
            SortFieldMapper.register((short) 30, SocketField.of("$changerate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATIO =
            SortFieldMapper.register((short) 31, SocketField.of("$changeratio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> changeValue =
            SortFieldMapper.register((short) 32, SocketField.of("$changevalue", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> CHINESE_NAME =
            SortFieldMapper.register((short) 33, SocketField.of("$chinesename", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRC_MARKET_VALUE =
            SortFieldMapper.register((short) 34, SocketField.of("$circmarketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CIRCULATION_VALUE =
            SortFieldMapper.register((short) 35, SocketField.of("$circulationvalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CLOSE_PRICE =
            SortFieldMapper.register((short) 36, SocketField.of("$closeprice", Int64Parser.INSTANCE));
    /**
     * Id 37, the byte 0x25 on the wire. encode also writes this field first, as a plain string
     * ahead of the data type and the column list.
     */
    public static final SocketField<String, StringParser> CODE =
            SortFieldMapper.register((short) 37, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE_SHORT =
            SortFieldMapper.register((short) 38, SocketField.of("$codeshort", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE_WITH_MARKET =
            SortFieldMapper.register((short) 39, SocketField.of("$codewithmarket", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COLOR_FLAG =
            SortFieldMapper.register((short) 40, SocketField.of("$colorflag", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> COST_PRICE =
            SortFieldMapper.register((short) 41, SocketField.of("$costprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> count =
            SortFieldMapper.register((short) 42, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CURRENT_PRICE =
            SortFieldMapper.register((short) 43, SocketField.of("$currentprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CURRENT_VOLUME =
            SortFieldMapper.register((short) 44, SocketField.of("$currentvolume", Int64Parser.INSTANCE));
    /**
     * Read as one unsigned byte and matched to a DataType constant. When the request bundle holds
     * no data type, encode fills in DataType.Nothing, so this byte always follows the code.
     */
    public static final SocketField<DataType, SocketEnumParser<DataType, Short>> DATA_TYPE =
            SortFieldMapper.register((short) 45,
                    SocketField.of("$datatype", SocketEnumParser.of(DataType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> DAY_HIGH =
            SortFieldMapper.register((short) 46, SocketField.of("$dayhigh", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAY_LOW =
            SortFieldMapper.register((short) 47, SocketField.of("$daylow", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL =
            SortFieldMapper.register((short) 48, SocketField.of("$decimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> decimal2 =
            SortFieldMapper.register((short) 49, SocketField.of("$decimal2", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_PRICE =
            SortFieldMapper.register((short) 50, SocketField.of("$decimalprice", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMAL_QUOTATION =
            SortFieldMapper.register((short) 51, SocketField.of("$decimalquotation", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DECIMALS =
            SortFieldMapper.register((short) 52, SocketField.of("$decimals", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> decimalSize =
            SortFieldMapper.register((short) 53, SocketField.of("$decimalsize", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DELAY_FLAG =
            SortFieldMapper.register((short) 54, SocketField.of("$delayflag", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DELTA =
            SortFieldMapper.register((short) 55, SocketField.of("$delta", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DIGITS =
            SortFieldMapper.register((short) 56, SocketField.of("$digits", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> digits =
            SortFieldMapper.register((short) 57, SocketField.of("$digits", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> DISPLAY_CODE =
            SortFieldMapper.register((short) 58, SocketField.of("$displaycode", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_DECIMAL =
            SortFieldMapper.register((short) 59, SocketField.of("$displaydecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_DECIMALS =
            SortFieldMapper.register((short) 60, SocketField.of("$displaydecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> equalNum =
            SortFieldMapper.register((short) 61, SocketField.of("$equalnum", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ESTIMATED_PRICE =
            SortFieldMapper.register((short) 62, SocketField.of("$estimatedprice", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EXTRA_FLAG =
            SortFieldMapper.register((short) 63, SocketField.of("$extraflag", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> extraInfo =
            SortFieldMapper.register((short) 64, SocketField.of("$extrainfo", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fallCount =
            SortFieldMapper.register((short) 65, SocketField.of("$fallcount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> fallNum =
            SortFieldMapper.register((short) 66, SocketField.of("$fallnum", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FLOAT_MARKET_VALUE =
            SortFieldMapper.register((short) 67, SocketField.of("$floatmarketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> GROWTH_3MIN =
            SortFieldMapper.register((short) 68, SocketField.of("$growth3min", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH =
            SortFieldMapper.register((short) 69, SocketField.of("$high", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH_PRICE =
            SortFieldMapper.register((short) 70, SocketField.of("$highprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HOLDING_PRICE =
            SortFieldMapper.register((short) 71, SocketField.of("$holdingprice", Int64Parser.INSTANCE));
    /**
     * Like the other enum columns at ids 86, 137, 143, 164 and 166, the value is one unsigned byte
     * that SocketEnumParser maps to a constant of the column's enum type.
     */
    public static final SocketField<HuGangTongFlag, SocketEnumParser<HuGangTongFlag, Short>> KEY_HU_GANG_TONG =
            SortFieldMapper.register((short) 72,
                    SocketField.of("$hugangtong", SocketEnumParser.of(HuGangTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> INCREASE =
            SortFieldMapper.register((short) 73, SocketField.of("$increase", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> INCREASE_AMOUNT =
            SortFieldMapper.register((short) 74, SocketField.of("$increaseamount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> INCREASE_RATE =
            SortFieldMapper.register((short) 75, SocketField.of("$increaserate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> INDEX_NAME =
            SortFieldMapper.register((short) 76, SocketField.of("$indexname", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> INDUSTRY_CODE =
            SortFieldMapper.register((short) 77, SocketField.of("$industrycode", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LAST_PRICE =
            SortFieldMapper.register((short) 78, SocketField.of("$lastprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LATEST_PRICE =
            SortFieldMapper.register((short) 79, SocketField.of("$latestprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LIANG_BI =
            SortFieldMapper.register((short) 80, SocketField.of("$liangbi", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_DOWN =
            SortFieldMapper.register((short) 81, SocketField.of("$limitdown", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LIMIT_UP =
            SortFieldMapper.register((short) 82, SocketField.of("$limitup", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LISTED_BOARD =
            SortFieldMapper.register((short) 83, SocketField.of("$listedboard", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW =
            SortFieldMapper.register((short) 84, SocketField.of("$low", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW_PRICE =
            SortFieldMapper.register((short) 85, SocketField.of("$lowprice", Int64Parser.INSTANCE));
    /**
     * MARGIN_FLAG (86) and RZRQ_FLAG (137) both decode to RongZiRongQuanFlag, under different ids
     * and key names.
     */
    public static final SocketField<RongZiRongQuanFlag, SocketEnumParser<RongZiRongQuanFlag, Short>> MARGIN_FLAG =
            SortFieldMapper.register((short) 86,
                    SocketField.of("$marginflag", SocketEnumParser.of(RongZiRongQuanFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> MARKET =
            SortFieldMapper.register((short) 87, SocketField.of("$market", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> market =
            SortFieldMapper.register((short) 88, SocketField.of("$market", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> MARKET_CODE =
            SortFieldMapper.register((short) 89, SocketField.of("$marketcode", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_VALUE =
            SortFieldMapper.register((short) 90, SocketField.of("$marketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> minPrecision =
            SortFieldMapper.register((short) 91, SocketField.of("$minprecision", Int16Parser.INSTANCE));
    /**
     * Id 92, the byte 0x5C. The example at decode traces an answer that lists CODE and NAME.
     */
    public static final SocketField<String, StringParser> NAME =
            SortFieldMapper.register((short) 92, SocketField.of("$name", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> netChange =
            SortFieldMapper.register((short) 93, SocketField.of("$netchange", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_INFLOW =
            SortFieldMapper.register((short) 94, SocketField.of("$netinflow", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_MARKET_VALUE =
            SortFieldMapper.register((short) 95, SocketField.of("$netmarketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_VALUE =
            SortFieldMapper.register((short) 96, SocketField.of("$netvalue", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NEW_PRICE =
            SortFieldMapper.register((short) 97, SocketField.of("$newprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NOW_HAND =
            SortFieldMapper.register((short) 98, SocketField.of("$nowhand", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NOW_PRICE =
            SortFieldMapper.register((short) 99, SocketField.of("$nowprice", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> NUMBER_TYPE =
            SortFieldMapper.register((short) 100, SocketField.of("$numbertype", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN =
            SortFieldMapper.register((short) 101, SocketField.of("$open", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> openInterest =
            SortFieldMapper.register((short) 102, SocketField.of("$openinterest", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> OPEN_PRICE =
            SortFieldMapper.register((short) 103, SocketField.of("$openprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ORDER_RATIO =
            SortFieldMapper.register((short) 104, SocketField.of("$orderratio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PB_RATIO =
            SortFieldMapper.register((short) 105, SocketField.of("$pbratio", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PE =
            SortFieldMapper.register((short) 106, SocketField.of("$pe", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PE_RATIO =
            SortFieldMapper.register((short) 107, SocketField.of("$peratio", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> positionCount =
            SortFieldMapper.register((short) 108, SocketField.of("$positioncount", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRECISION =
            SortFieldMapper.register((short) 109, SocketField.of("$precision", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRE_CLOSE =
            SortFieldMapper.register((short) 110, SocketField.of("$preclose", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_QUOTE_RATE =
            SortFieldMapper.register((short) 111, SocketField.of("$prequoterate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRE_RATE =
            SortFieldMapper.register((short) 112, SocketField.of("$prerate", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preSettleField =
            SortFieldMapper.register((short) 113, SocketField.of("$presettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_CLOSE =
            SortFieldMapper.register((short) 114, SocketField.of("$prevclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_SETTLE =
            SortFieldMapper.register((short) 115, SocketField.of("$prevsettle", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            SortFieldMapper.register((short) 116, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_CHANGE =
            SortFieldMapper.register((short) 117, SocketField.of("$pricechange", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMAL =
            SortFieldMapper.register((short) 118, SocketField.of("$pricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMALS =
            SortFieldMapper.register((short) 119, SocketField.of("$pricedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DIGIT =
            SortFieldMapper.register((short) 120, SocketField.of("$pricedigit", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDot =
            SortFieldMapper.register((short) 121, SocketField.of("$pricedot", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DYN =
            SortFieldMapper.register((short) 122, SocketField.of("$pricedyn", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_POINT =
            SortFieldMapper.register((short) 123, SocketField.of("$pricepoint", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_PRECISION =
            SortFieldMapper.register((short) 124, SocketField.of("$priceprecision", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_SCALE =
            SortFieldMapper.register((short) 125, SocketField.of("$pricescale", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_UNIT =
            SortFieldMapper.register((short) 126, SocketField.of("$priceunit", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> QUOTE_TIME =
            SortFieldMapper.register((short) 127, SocketField.of("$quotetime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE =
            SortFieldMapper.register((short) 128, SocketField.of("$rate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> ratio =
            SortFieldMapper.register((short) 129, SocketField.of("$ratio", Int32Parser.INSTANCE));
    /**
     * rawPrice and ESTIMATED_PRICE (62) are 32-bit prices, while most price columns, such as
     * PRICE, LAST_PRICE and OPEN_PRICE, are 64-bit.
     */
    public static final SocketField<Integer, Int32Parser> rawPrice =
            SortFieldMapper.register((short) 130, SocketField.of("$rawprice", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> REFERENCE_PRICE =
            SortFieldMapper.register((short) 131, SocketField.of("$referenceprice", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> resolvedSymbol =
            SortFieldMapper.register((short) 132, SocketField.of("$resolvedsymbol", StringParser.INSTANCE));
    /**
     * This is not a column but the key under which decode stores the bundle of the row it read.
     * Declaring it among the columns does not shift any id, because ids come only from the
     * register calls.
     */
    public static final DataKey<DataBundle> BODY = DataKey.of("$result");
    public static final SocketField<Integer, Int32Parser> riseCount =
            SortFieldMapper.register((short) 133, SocketField.of("$risecount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> riseNum =
            SortFieldMapper.register((short) 134, SocketField.of("$risenum", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RISE_PERCENT =
            SortFieldMapper.register((short) 135, SocketField.of("$risepercent", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RISE_SPEED =
            SortFieldMapper.register((short) 136, SocketField.of("$risespeed", Int32Parser.INSTANCE));
    public static final SocketField<RongZiRongQuanFlag, SocketEnumParser<RongZiRongQuanFlag, Short>> RZRQ_FLAG =
            SortFieldMapper.register((short) 137,
                    SocketField.of("$rzrqflag", SocketEnumParser.of(RongZiRongQuanFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Short, Int16Parser> scale =
            SortFieldMapper.register((short) 138, SocketField.of("$scale", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> secondaryCode =
            SortFieldMapper.register((short) 139, SocketField.of("$secondarycode", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SECURITY_TYPE =
            SortFieldMapper.register((short) 140, SocketField.of("$securitytype", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_PRICE =
            SortFieldMapper.register((short) 141, SocketField.of("$sellprice", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> SHARE_PRECISION =
            SortFieldMapper.register((short) 142, SocketField.of("$shareprecision", Int16Parser.INSTANCE));
    /**
     * Paired with KEY_HU_GANG_TONG (72); each is one unsigned byte read into its own enum.
     */
    public static final SocketField<ShenGuTongFlag, SocketEnumParser<ShenGuTongFlag, Short>> KEY_SHEN_GU_TONG =
            SortFieldMapper.register((short) 143,
                    SocketField.of("$shengutong", SocketEnumParser.of(ShenGuTongFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> SHORTING_AMOUNT =
            SortFieldMapper.register((short) 144, SocketField.of("$shortingamount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SHORTING_BALANCE =
            SortFieldMapper.register((short) 145, SocketField.of("$shortingbalance", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> SHORTING_RATIO =
            SortFieldMapper.register((short) 146, SocketField.of("$shortingratio", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> SHORT_NAME =
            SortFieldMapper.register((short) 147, SocketField.of("$shortname", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> showDecimal =
            SortFieldMapper.register((short) 148, SocketField.of("$showdecimal", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SPOT_HIGH_PRICE =
            SortFieldMapper.register((short) 149, SocketField.of("$spothighprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SPOT_LOW_PRICE =
            SortFieldMapper.register((short) 150, SocketField.of("$spotlowprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> STATUS =
            SortFieldMapper.register((short) 151, SocketField.of("$status", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> stockMarket =
            SortFieldMapper.register((short) 152, SocketField.of("$stockmarket", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_NAME =
            SortFieldMapper.register((short) 153, SocketField.of("$stockname", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> STOCK_TYPE =
            SortFieldMapper.register((short) 154, SocketField.of("$stocktype", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> SUB_NAME =
            SortFieldMapper.register((short) 155, SocketField.of("$subname", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUSPENDED =
            SortFieldMapper.register((short) 156, SocketField.of("$suspended", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> SYMBOL =
            SortFieldMapper.register((short) 157, SocketField.of("$symbol", StringParser.INSTANCE));
    /**
     * TIME is a 16-bit column, while QUOTE_TIME, TIMESTAMP and UPDATE_TIME are 64-bit.
     */
    public static final SocketField<Short, Int16Parser> TIME =
            SortFieldMapper.register((short) 158, SocketField.of("$time", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIMESTAMP =
            SortFieldMapper.register((short) 159, SocketField.of("$timestamp", Int64Parser.INSTANCE));
    /**
     * A plain DataKey with no id, so like BODY it cannot appear in a column list.
     */
    public static final DataKey<DataKey[]> KEY_TONG_FLAGS = DataKey.of("$tongflags");
    public static final SocketField<Integer, Int32Parser> TOTAL_CHANGE_RATE =
            SortFieldMapper.register((short) 160, SocketField.of("$totalchangerate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> totalCount =
            SortFieldMapper.register((short) 161, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_MARKET_VALUE =
            SortFieldMapper.register((short) 162, SocketField.of("$totalmarketvalue", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TRADE_AMOUNT =
            SortFieldMapper.register((short) 163, SocketField.of("$tradeamount", Int64Parser.INSTANCE));
    /**
     * TRADE_FLAG (164) decodes to TradeFlag and TRADE_STATUS (166) to StockTradeStatus, while
     * TRADE_STATE between them is a plain 64-bit number.
     */
    public static final SocketField<TradeFlag, SocketEnumParser<TradeFlag, Short>> TRADE_FLAG =
            SortFieldMapper.register((short) 164,
                    SocketField.of("$tradeflag", SocketEnumParser.of(TradeFlag.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> TRADE_STATE =
            SortFieldMapper.register((short) 165, SocketField.of("$tradestate", Int64Parser.INSTANCE));
    public static final SocketField<StockTradeStatus, SocketEnumParser<StockTradeStatus, Short>> TRADE_STATUS =
            SortFieldMapper.register((short) 166,
                    SocketField.of("$tradestatus", SocketEnumParser.of(StockTradeStatus.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> TRADE_VOLUME =
            SortFieldMapper.register((short) 167, SocketField.of("$tradevolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER =
            SortFieldMapper.register((short) 168, SocketField.of("$turnover", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER_MONEY =
            SortFieldMapper.register((short) 169, SocketField.of("$turnovermoney", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATE =
            SortFieldMapper.register((short) 170, SocketField.of("$turnoverrate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TURNOVER_RATIO =
            SortFieldMapper.register((short) 171, SocketField.of("$turnoverratio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> TYPE =
            SortFieldMapper.register((short) 172, SocketField.of("$type", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> TYPE_NAME =
            SortFieldMapper.register((short) 173, SocketField.of("$typename", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> UNIT_SCALE =
            SortFieldMapper.register((short) 174, SocketField.of("$unitscale", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UPDATE_TIME =
            SortFieldMapper.register((short) 175, SocketField.of("$updatetime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> valueMode =
            SortFieldMapper.register((short) 176, SocketField.of("$valuemode", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            SortFieldMapper.register((short) 177, SocketField.of("$volume", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> volumeDecimals =
            SortFieldMapper.register((short) 178, SocketField.of("$volumedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> VOLUME_RATIO =
            SortFieldMapper.register((short) 179, SocketField.of("$volumeratio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_SCALE =
            SortFieldMapper.register((short) 180, SocketField.of("$volumescale", Int16Parser.INSTANCE));
    /**
     * The last registered id, 181. Every id stays below 256, the most one UInt8 id byte can carry.
     */
    public static final SocketField<Short, Int16Parser> volumeUnitField =
            SortFieldMapper.register((short) 181, SocketField.of("$volumeunit", Int16Parser.INSTANCE));
    /**
     * The column list as sent is one unsigned byte giving the count, then one unsigned byte per
     * column id resolved through SortFieldMapper, so a list holds at most 255 columns. Asking for
     * CODE and NAME writes the three bytes 0x02, 0x25 and 0x5C.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(SortFieldMapper, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    /** The column lists sort by when no column is chosen. */
    public static final SocketField<Integer, Int32Parser> defaultField = CHANGE_RATE;

    /** A detail request: the columns asked for from an offset on. */
    public static final class Detail {
        /**
         * The offset is written ahead of the detail column list. It is not registered in
         * SortFieldMapper, so it cannot be asked for as a column.
         */
        public static final SocketField<Long, Int64Parser> OFFSET = SocketField.of("$detailOffset", Int64Parser.INSTANCE);
        /**
         * Uses the same one-byte count and one-byte ids as FIELDS, but under its own key, so a
         * bundle can hold both lists at once.
         */
        public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of(
                "$detailFields", ArrayParser.of(FieldIdParser.of(SortFieldMapper, UInt8Parser.INSTANCE)).withLength(UInt8Parser.INSTANCE));

        /**
         * Private, so Detail only groups its two fields and is never instantiated.
         */
        private Detail() {
        }
    }

    /** Further columns asked for with a start time. */
    public static final class Options {
        /**
         * Written ahead of EXTRA_FIELDS, and only when EXTRA_FIELDS is set and Detail.FIELDS is
         * not.
         */
        public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$optionStartTime", Int64Parser.INSTANCE);
        /**
         * Uses the same byte layout as FIELDS and Detail.FIELDS, under a separate key.
         */
        public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> EXTRA_FIELDS = SocketField.of(
                "$optionExtraFields", ArrayParser.of(FieldIdParser.of(SortFieldMapper, UInt8Parser.INSTANCE)).withLength(UInt8Parser.INSTANCE));

        private Options() {
        }
    }

    /**
     * The generic entry point. The request must be a DataBundle; anything else fails the cast with
     * a ClassCastException before any byte is written.
     */
    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    /**
     * The response must be the raw byte array. It is cast and passed to the typed decode.
     */
    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Builds the request in one buffer: the fixed part, then at most one optional block.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        // The default below is put into this clone, and the clone is what gets written.
        DataBundle bundle = (DataBundle) request.clone();
        // An absent data type is replaced by DataType.Nothing, so the data type byte is present in
        // every request.
        if (bundle.get(DATA_TYPE) == null) {
            bundle.put(DATA_TYPE, DataType.Nothing);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The fixed part is written in this order: CODE as a string, DATA_TYPE as one byte, then
        // the column list. With DataType.Nothing and the column list [NAME], the bytes after the
        // code are the data type byte, then 0x01 and 0x5C.
        CompositeParser.of(CODE, DATA_TYPE, FIELDS).write(bundle, os);
        // A detail or option block follows only when the caller set it.
        if (bundle.get(Detail.FIELDS) != null) {
            // Detail takes precedence. When both Detail.FIELDS and Options.EXTRA_FIELDS are set,
            // only the offset and the detail list are written, and the option fields are left out.
            CompositeParser.of(Detail.OFFSET, Detail.FIELDS).write(bundle, os);
        } else if (bundle.get(Options.EXTRA_FIELDS) != null) {
            // Reached only when Detail.FIELDS is absent; writes the start time, then the option
            // column list.
            CompositeParser.of(Options.START_TIME, Options.EXTRA_FIELDS).write(bundle, os);
        }
        // With neither block set, the message ends right after the main column list.
        return os.toByteArray();
    }

    /**
     * Reads an answer in two steps from one stream, and the first step decides the layout of the
     * second.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        // Reading is sequential on this one stream, so the column list has to be consumed before
        // the row it describes.
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // First comes the returned column list: a count byte, then one id byte per column, turned
        // into fields through SortFieldMapper.
        DataBundle response = CompositeParser.of(FIELDS).read(is);
        // The row holds the columns the server returned, in its order.
        DataBundle row = CompositeParser.of(response.get(FIELDS)).read(is);
        // The row is nested under BODY, so the returned bundle holds both FIELDS and BODY. For
        // example, the bytes 0x02, 0x25, 0x5C give FIELDS = [CODE, NAME], and the row parser then
        // reads a CODE string followed by a NAME string.
        response.put(BODY, row);
        // Any bytes left in the stream after the row are not read.
        return response;
    }
}
