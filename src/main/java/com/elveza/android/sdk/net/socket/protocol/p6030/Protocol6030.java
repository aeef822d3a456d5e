package com.elveza.android.sdk.net.socket.protocol.p6030;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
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
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * K 线 (6030): the K lines of one code, counted from a start in a direction. The answer carries one row (date, close) per K line under {@link #KLINE_LIST}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6030)
public class Protocol6030 extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    public static final SocketField<Long, Int64Parser> CLOSE = REGISTRY.register((short) 1, SocketField.<Long, Int64Parser>of("$close", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = REGISTRY.register((short) 2, SocketField.<String, StringParser>of("$code", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> COUNT = REGISTRY.register((short) 3, SocketField.<Long, Int64Parser>of("$count", Int64Parser.INSTANCE));
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> CYCLE_TYPE = REGISTRY.register((short) 4, SocketField.<KlineCycleType, SocketEnumParser<KlineCycleType, Short>>of("$cycletype", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> DATA_TYPE = REGISTRY.register((short) 5, SocketField.<Integer, Int32Parser>of("$datatype", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DATE = REGISTRY.register((short) 6, SocketField.<Long, Int64Parser>of("$date", Int64Parser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> DIRECTION = REGISTRY.register((short) 7, SocketField.<Byte, Int8Parser>of("$direction", Int8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> END = REGISTRY.register((short) 8, SocketField.<Long, Int64Parser>of("$end", Int64Parser.INSTANCE));
    public static final SocketField<FuquanType, SocketEnumParser<FuquanType, Short>> FUQUAN_TYPE = REGISTRY.register((short) 9, SocketField.<FuquanType, SocketEnumParser<FuquanType, Short>>of("$fuquantype", SocketEnumParser.of(FuquanType.class, UInt8Parser.INSTANCE)));
    public static final DataKey<DataBundle[]> KLINE_LIST = DataKey.of("$klinelist");
    public static final SocketField<Long, Int64Parser> MARKET = REGISTRY.register((short) 10, SocketField.<Long, Int64Parser>of("$market", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> QUERY_TYPE = REGISTRY.register((short) 11, SocketField.<Short, Int16Parser>of("$querytype", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> START = REGISTRY.register((short) 12, SocketField.<Long, Int64Parser>of("$start", Int64Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(MARKET, CODE, QUERY_TYPE, CYCLE_TYPE, FUQUAN_TYPE, DATA_TYPE, START, END, COUNT, DIRECTION).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(MARKET, CODE).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(DATE, CLOSE)).withLength(UInt16Parser.INSTANCE).read(is);
        response.put(KLINE_LIST, rows.toArray(new DataBundle[0]));
        return response;
    }
}
