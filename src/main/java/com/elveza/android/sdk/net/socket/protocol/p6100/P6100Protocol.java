/*
 * Encodes and decodes the 6100 money flow trend exchange under a second set of bundle keys, using
 * the same DataBundle-to-bytes path as MoneyFlowTrendProtocol. Position by position, the request
 * has the same field types: String, cycle, Integer, Short, Byte. Here the Integer is an end date
 * and the Byte a permission flag. The reply differs: its header echoes the stock code and the
 * one-byte flag rather than a count, and it is followed by a length-prefixed list of (date, value)
 * rows stored under dataList. The Object overloads only cast, so encode needs a DataBundle and
 * decode a byte[].
 */
package com.elveza.android.sdk.net.socket.protocol.p6100;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流向趋势 (6100) as the Hong Kong money flow asks for it: the daily values of one code up to an end
 * date, one row (date, value) per day under {@link #dataList}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6100)
public class P6100Protocol extends SocketCodec implements CommonProtocolFields {

    public static final SocketField<Short, Int16Parser> requestCount = SocketField.of("$count", Int16Parser.INSTANCE);
    /**
     * Sent through UInt8Parser as the short from KlineCycleType.toValue, which is 5 for DAY.
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> cycleType =
            SocketField.of("$cycletype", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    /**
     * Filled only by decode; the typed encode never reads this key.
     */
    public static final DataKey<List<DataBundle>> dataList = DataKey.of("$datalist");
    public static final SocketField<Integer, Int32Parser> date = SocketField.of("$date", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> endDate = SocketField.of("$enddate", Int32Parser.INSTANCE);
    public static final SocketField<Byte, Int8Parser> permissionFlag =
            SocketField.of("$permissionflag", Int8Parser.INSTANCE);
    public static final SocketField<String, StringParser> stockCode =
            SocketField.of("$stockcode", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> value = SocketField.of("$value", Int32Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails this cast with a ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(stockCode, cycleType, endDate, requestCount, permissionFlag).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header is read as the code and then the Byte flag, so a reply that carried a Short
        // count in this position would shift every later field by one byte.
        DataBundle response = CompositeParser.of(stockCode, permissionFlag).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(date, value))
                .withLength(Int16Parser.INSTANCE).read(is);
        // Rows carry date and value as Integers, in the order they were read from the stream.
        response.put(dataList, rows);
        return response;
    }
}
