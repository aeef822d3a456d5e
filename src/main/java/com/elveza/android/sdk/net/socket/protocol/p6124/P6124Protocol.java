/*
 * Encodes a 6124 money flow history request in a second layout and decodes its daily rows into a
 * DataBundle. The request puts the cycle first, then an Integer due date, a Short count, a Long
 * market and the code. The reply is read as market and code, then an Int16-length-prefixed list of
 * five-Long rows (date, close, buy volume, sell volume, buy amount) stored under tableData. Both
 * request and reply go through DataBundle keys defined here, so a caller must fill the bundle with
 * these fields rather than those of MoneyFlowHistoryProtocol. Even where the two share a name,
 * such as "$count", the other keys differ.
 */
package com.elveza.android.sdk.net.socket.protocol.p6124;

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
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流向历史 (6124) as the Hong Kong money flow asks for it: the daily buy and sell flow of one code
 * up to a due date, one row per day under {@link #tableData}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6124)
public class P6124Protocol extends SocketCodec implements CommonProtocolFields {

    public static final SocketField<Long, Int64Parser> buyAmount = SocketField.of("$buyamount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> buyVolume = SocketField.of("$buyvolume", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> close = SocketField.of("$close", Int64Parser.INSTANCE);
    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.INSTANCE);
    public static final SocketField<Short, Int16Parser> requestCount = SocketField.of("$count", Int16Parser.INSTANCE);
    /**
     * The key is "$cycle" rather than "$cycletype"; the value is sent as the short from toValue,
     * which is 5 for DAY.
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> cycle =
            SocketField.of("$cycle", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> date = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * An Integer, written through Int32Parser, unlike the Long row dates that come back in the
     * reply.
     */
    public static final SocketField<Integer, Int32Parser> dueDate = SocketField.of("$duedate", Int32Parser.INSTANCE);
    /**
     * A Long through Int64Parser, the same width as the market type in MoneyFlowHistoryProtocol.
     */
    public static final SocketField<Long, Int64Parser> market = SocketField.of("$market", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> sellVolume = SocketField.of("$sellvolume", Int64Parser.INSTANCE);
    /**
     * Set only by decode, after the row list has been read.
     */
    public static final DataKey<List<DataBundle>> tableData = DataKey.of("$tabledata");

    @Override
    public Object encode(SocketContext context, Object request) {
        // Only a DataBundle passes this cast; any other type throws a ClassCastException.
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
        // The reply header puts market before code, even though the request sends code last.
        DataBundle response = CompositeParser.of(market, code).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(date, close, buyVolume, sellVolume, buyAmount))
                .withLength(Int16Parser.INSTANCE).read(is);
        // The returned bundle holds market, code and tableData; the request fields are not copied
        // into it.
        response.put(tableData, rows);
        return response;
    }
}
