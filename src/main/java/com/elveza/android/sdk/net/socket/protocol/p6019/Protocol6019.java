/*
 * Encodes a 6019 K line request from a DataBundle into bytes and decodes the answer bytes back
 * into a DataBundle. The Object overloads cast their argument and hand it to the typed encode and
 * decode, so a request must be a DataBundle and a response a byte array, or the cast throws
 * ClassCastException. Both directions use the static SocketField constants: the request writes
 * nine of them, and the answer reuses MARKET, CODE and DATA_TYPE as header keys, so a response
 * bundle holds those values under the same keys the request used.
 */
package com.elveza.android.sdk.net.socket.protocol.p6019;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 沪深港通 K 线 (6019): the daily K lines of one code, counted from a start in a direction. The answer
 * carries one row (date, close) per K line under {@link #KLINE_LIST}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6019)
public class Protocol6019 extends SocketCodec implements CommonProtocolFields {

    /**
     * Close of one K line row, read only in decode as the second column after DATE.
     */
    public static final SocketField<Long, Int64Parser> CLOSE = SocketField.of("$close", Int64Parser.INSTANCE);
    public static final SocketField<String, StringParser> CODE = SocketField.of("$code", StringParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> COUNT = SocketField.of("$count", Int64Parser.INSTANCE);
    /**
     * Cycle of the request, a KlineCycleType written through UInt8Parser; DAY, the only constant
     * of the 6019 enum, goes out as 5.
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> CYCLE_TYPE =
            SocketField.of("$cycletype", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    /**
     * Sent in the request and read back as the third header field of the answer; it is 32 bit
     * here, while P6025 declares its $datatype as an 8 bit field.
     */
    public static final SocketField<Integer, Int32Parser> DATA_TYPE = SocketField.of("$datatype", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> DATE = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * Signed byte telling in which direction COUNT K lines are taken from START.
     */
    public static final SocketField<Byte, Int8Parser> DIRECTION = SocketField.of("$direction", Int8Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> END = SocketField.of("$end", Int64Parser.INSTANCE);
    public static final SocketField<FuquanType, SocketEnumParser<FuquanType, Short>> FUQUAN_TYPE =
            SocketField.of("$fuquantype", SocketEnumParser.of(FuquanType.class, UInt8Parser.INSTANCE));
    /**
     * Not a SocketField, so no parser reads it; decode fills it itself with the parsed rows as an
     * array.
     */
    public static final DataKey<DataBundle[]> KLINE_LIST = DataKey.of("$klinelist");
    /**
     * A 16 bit short here, while Protocol6030 declares $market as a 64 bit long, so a value
     * prepared for one codec has a different type from the one the other expects.
     */
    public static final SocketField<Short, Int16Parser> MARKET = SocketField.of("$market", Int16Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> START = SocketField.of("$start", Int64Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Writes the request bundle into a fresh in-memory stream and returns all of its bytes as the
     * payload; the context is not used.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(MARKET, CODE, CYCLE_TYPE, FUQUAN_TYPE, DATA_TYPE, START, END, COUNT, DIRECTION).write(request, os);
        return os.toByteArray();
    }

    /**
     * Header and rows come from one sequential stream, so MARKET, CODE and DATA_TYPE must be read
     * first, in that order, before the row count; reading them in another order would shift every
     * later field.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(MARKET, CODE, DATA_TYPE).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(DATE, CLOSE))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The rows are kept as an array, not a List as in the minute codecs; toArray with a
        // zero-length seed returns a new array sized to the list.
        response.put(KLINE_LIST, rows.toArray(new DataBundle[0]));
        return response;
    }
}
