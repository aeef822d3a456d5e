/*
 * Encodes a 6126 short selling history request from a DataBundle and decodes the reply into a
 * DataBundle with one row bundle per day. The request is written in this order: cycle, Integer due
 * date, Short count, Long market, code. This is the same field order and the same types as
 * P6124Protocol. The reply is read as market and code, then an Int16-length-prefixed list of rows
 * of four Longs each (date, close, short volume, total volume), stored under tableData. The Object
 * overloads only cast and forward, so the request must be a DataBundle and the response a byte[].
 */
package com.elveza.android.sdk.net.socket.protocol.p6126;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6126.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 卖空历史 (6126): the daily short selling of one code up to a due date, one row (date, close, short
 * and total volume) per day under {@link #tableData}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6126)
public class P6126Protocol extends SocketCodec implements CommonProtocolFields {

    public static final SocketField<Long, Int64Parser> close = SocketField.of("$close", Int64Parser.INSTANCE);
    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.INSTANCE);
    public static final SocketField<Short, Int16Parser> requestCount = SocketField.of("$count", Int16Parser.INSTANCE);
    /**
     * Sent through UInt8Parser as the short from this package's KlineCycleType.toValue, which is 5
     * for DAY.
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> cycle =
            SocketField.of("$cycle", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    /**
     * Each row value in this codec, this date included, is a Long read through Int64Parser.
     */
    public static final SocketField<Long, Int64Parser> date = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * An Integer through Int32Parser, so it is four bytes narrower than the Long dates in the
     * reply rows, if those parsers match their names.
     */
    public static final SocketField<Integer, Int32Parser> dueDate = SocketField.of("$duedate", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> market = SocketField.of("$market", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> shortVolume =
            SocketField.of("$shortvolume", Int64Parser.INSTANCE);
    /**
     * Attached by decode after the rows have been read; never written by encode.
     */
    public static final DataKey<List<DataBundle>> tableData = DataKey.of("$tabledata");
    public static final SocketField<Long, Int64Parser> totalVolume =
            SocketField.of("$totalvolume", Int64Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        // Any request other than a DataBundle throws a ClassCastException here.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(cycle, dueDate, requestCount, market, code).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header is read market first and then code, the reverse of their order at the end of
        // the request.
        DataBundle response = CompositeParser.of(market, code).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(date, close, shortVolume, totalVolume))
                .withLength(Int16Parser.INSTANCE).read(is);
        // The result keeps only the market, code and rows; the request's cycle, due date and count
        // are not copied into it.
        response.put(tableData, rows);
        return response;
    }
}
