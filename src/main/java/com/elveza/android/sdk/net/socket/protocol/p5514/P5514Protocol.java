/*
 * Encodes the fuller 5514 deal request and decodes its reply into a DataBundle. The request
 * carries the code, the way deals are picked, a time and a count, two extra parameters and a
 * column id list. The reply header gives the code, name, market, status, previous close, decimal
 * places, volume unit and total volume, then echoes a column id list that sets the shape of every
 * row. decode has to read that header first, because the row reader is built from the echoed list.
 * Column ids here differ from those in P5514, so the same id means a different column in each
 * codec.
 */
package com.elveza.android.sdk.net.socket.protocol.p5514;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 逐笔成交 (5514): the deals of one code, the latest count or those from a time on. The answer gives
 * the code, prices and scales, and one row of the asked columns per deal under {@link #DEAL_LIST}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5514)
public class P5514Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * register returns the field it stores, so each constant is both a bundle key and its REGISTRY
     * entry. Ids run 1 to 36 with no gaps and must stay unique. DEAL_PRICE is 8 here but 7 in
     * P5514, so an id list can't be carried from one codec to the other.
     */
    public static final SocketField<Long, Int64Parser> BASE_PRICE =
            REGISTRY.register((short) 1, SocketField.of("$baseprice", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register((short) 2, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> COUNT =
            REGISTRY.register((short) 3, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_AVG_PRICE =
            REGISTRY.register((short) 4, SocketField.of("$dealavgprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DEAL_DIRECTION =
            REGISTRY.register((short) 5, SocketField.of("$dealdirection", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_ID =
            REGISTRY.register((short) 6, SocketField.of("$dealid", Int64Parser.INSTANCE));
    /**
     * A plain key kept out of REGISTRY, so it can't be asked for as a column; decode stores the
     * rows here as an array.
     */
    public static final DataKey<DataBundle[]> DEAL_LIST = DataKey.of("$deallist");
    public static final SocketField<Integer, Int32Parser> DEAL_OPEN_INTEREST_CHANGE =
            REGISTRY.register((short) 7, SocketField.of("$dealopeninterestchange", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_PRICE =
            REGISTRY.register((short) 8, SocketField.of("$dealprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_TIME =
            REGISTRY.register((short) 9, SocketField.of("$dealtime", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DEAL_TYPE =
            REGISTRY.register((short) 10, SocketField.of("$dealtype", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_VOLUME =
            REGISTRY.register((short) 11, SocketField.of("$dealvolume", Int64Parser.INSTANCE));
    /**
     * Written in the request right after COUNT and before extPara2Field. Because it is registered
     * as id 12, it can also appear as a row column.
     */
    public static final SocketField<Integer, Int32Parser> extPara1Field =
            REGISTRY.register((short) 12, SocketField.of("$extpara1", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> extPara2Field =
            REGISTRY.register((short) 13, SocketField.of("$extpara2", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> lineNoField =
            REGISTRY.register((short) 14, SocketField.of("$lineno", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET =
            REGISTRY.register((short) 15, SocketField.of("$market", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_STATUS =
            REGISTRY.register((short) 16, SocketField.of("$marketstatus", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> NAME =
            REGISTRY.register((short) 17, SocketField.of("$name", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> orderNoField =
            REGISTRY.register((short) 18, SocketField.of("$orderno", Int64Parser.INSTANCE));
    /**
     * PRECISION, PRICE_DECIMALS and priceDecimalField are separate keys with separate ids (19, 24
     * and 23). The header fills PRICE_DECIMALS, and a row fills whichever of them its echoed list
     * names.
     */
    public static final SocketField<Short, Int16Parser> PRECISION =
            REGISTRY.register((short) 19, SocketField.of("$precision", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> preCloseField =
            REGISTRY.register((short) 20, SocketField.of("$preclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREVIOUS_CLOSE =
            REGISTRY.register((short) 21, SocketField.of("$previousclose", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> priceField =
            REGISTRY.register((short) 22, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> priceDecimalField =
            REGISTRY.register((short) 23, SocketField.of("$pricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMALS =
            REGISTRY.register((short) 24, SocketField.of("$pricedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_SCALE =
            REGISTRY.register((short) 25, SocketField.of("$pricescale", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> REFERENCE_PRICE =
            REGISTRY.register((short) 26, SocketField.of("$referenceprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SNAPSHOT_INDEX =
            REGISTRY.register((short) 27, SocketField.of("$snapshotindex", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIME =
            REGISTRY.register((short) 28, SocketField.of("$time", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VOLUME =
            REGISTRY.register((short) 29, SocketField.of("$totalvolume", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> tradeCountField =
            REGISTRY.register((short) 30, SocketField.of("$tradecount", Int32Parser.INSTANCE));
    /**
     * Sent and read as one unsigned byte from TradeFlagType.toValue, from 0 for UNKNOWN through 3
     * for BANKUAI. As registered column 31, it can arrive in each row.
     */
    public static final SocketField<TradeFlagType, SocketEnumParser<TradeFlagType, Short>> tradeFlagField =
            REGISTRY.register((short) 31,
                    SocketField.of("$tradeflag", SocketEnumParser.of(TradeFlagType.class, UInt8Parser.INSTANCE)));
    /**
     * One unsigned byte from RequestType.toValue, 0 for COUNT and 1 for TIME. In the request it
     * follows PUSH_TYPE.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE =
            REGISTRY.register((short) 32,
                    SocketField.of("$type", SocketEnumParser.of(RequestType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> volumeField =
            REGISTRY.register((short) 33, SocketField.of("$volume", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_DECIMALS =
            REGISTRY.register((short) 34, SocketField.of("$volumedecimals", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_SCALE =
            REGISTRY.register((short) 35, SocketField.of("$volumescale", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_UNIT =
            REGISTRY.register((short) 36, SocketField.of("$volumeunit", Int16Parser.INSTANCE));
    /**
     * A one-byte count, then one-byte ids; all 36 ids fit in a byte. Asking for DEAL_TIME,
     * DEAL_PRICE and DEAL_VOLUME writes count 3, then ids 9, 8 and 11.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    /**
     * A request of any type other than DataBundle fails on this cast with ClassCastException.
     */
    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    /**
     * The reply must be handed over as the raw byte array; anything else fails the cast.
     */
    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * TIME and COUNT both stay in the layout whatever REQUEST_TYPE is. Moving or dropping either
     * one shifts every later field in the bytes sent, the column list included.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(CODE, PUSH_TYPE, REQUEST_TYPE, TIME, COUNT, extPara1Field, extPara2Field,
                FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header order must match the reply byte for byte. Each field before FIELDS is read
        // whether or not it was asked for, and FIELDS comes last because the rows follow it
        // directly.
        DataBundle response = CompositeParser.of(CODE, NAME, MARKET, MARKET_STATUS, PREVIOUS_CLOSE,
                PRICE_DECIMALS, VOLUME_DECIMALS, VOLUME_UNIT, TOTAL_VOLUME,
                FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The array is as long as the row list read above, one bundle per deal.
        response.put(DEAL_LIST, rows.toArray(new DataBundle[0]));
        return response;
    }
}
