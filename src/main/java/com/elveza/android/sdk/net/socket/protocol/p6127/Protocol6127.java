/*
 * Encodes a 6127 connect flow request for one side of the market and decodes the reply into a
 * DataBundle with one row bundle per day. Unlike the other history codecs, the request names no
 * code: it sends the market side, the cycle, an Integer start, a Short count and a Byte delay, in
 * that order. The reply echoes the market and a count. It then carries an Int16-length-prefixed
 * list of rows of three Longs each (date, first value, second value), stored under RECORD_LIST.
 * The Object overloads cast and forward to the typed encode and decode.
 */
package com.elveza.android.sdk.net.socket.protocol.p6127;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 沪深港通资金 (6127): the daily connect flow of one side, one row (date and two values) per day under
 * {@link #RECORD_LIST}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6127)
public class Protocol6127 extends SocketCodec implements CommonProtocolFields {

    /**
     * Written in the request and read back in the reply header as its own Short, separate from the
     * list's length prefix.
     */
    public static final SocketField<Short, Int16Parser> COUNT = SocketField.of("$count", Int16Parser.INSTANCE);
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> CYCLE_TYPE =
            SocketField.of("$cycletype", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    /**
     * All three row fields are Longs read through Int64Parser, in DATE, FIRST_VALUE, SECOND_VALUE
     * order.
     */
    public static final SocketField<Long, Int64Parser> DATE = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * A single Byte through Int8Parser, written last in the request.
     */
    public static final SocketField<Byte, Int8Parser> DELAY = SocketField.of("$delay", Int8Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> FIRST_VALUE =
            SocketField.of("$firstvalue", Int64Parser.INSTANCE);
    /**
     * Written through UInt8Parser as MarketType.toValue (1 for HS, 2 for HK). On decode, the same
     * enum parser maps the value back to a MarketType.
     */
    public static final SocketField<MarketType, SocketEnumParser<MarketType, Short>> MARKET =
            SocketField.of("$market", SocketEnumParser.of(MarketType.class, UInt8Parser.INSTANCE));
    /**
     * A DataKey only: decode fills it, and encode never writes it.
     */
    public static final DataKey<List<DataBundle>> RECORD_LIST = DataKey.of("$recordlist");
    public static final SocketField<Long, Int64Parser> SECOND_VALUE =
            SocketField.of("$secondvalue", Int64Parser.INSTANCE);
    /**
     * An Integer through Int32Parser; together with COUNT, it picks which rows to ask for.
     */
    public static final SocketField<Integer, Int32Parser> START = SocketField.of("$start", Int32Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request of any other type throws a ClassCastException at this cast.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(MARKET, CYCLE_TYPE, START, COUNT, DELAY).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header is read as MARKET and then COUNT, so the returned bundle exposes the market
        // as a MarketType rather than a raw number.
        DataBundle response = CompositeParser.of(MARKET, COUNT).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(DATE, FIRST_VALUE, SECOND_VALUE))
                .withLength(Int16Parser.INSTANCE).read(is);
        // Rows are attached to the header bundle, which becomes the result.
        response.put(RECORD_LIST, rows);
        return response;
    }
}
