package com.elveza.android.sdk.net.socket.protocol.p6050;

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
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 五日分时 (6050): the minutes of the last days of one code. The answer carries one row (date, previous close, minute count) per day under {@link #DAYS}, and every minute row under {@link #MINUTES}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class P6050Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /** One minute row: time, price, average, volume and the extra value. */
    private static final CompositeParser MINUTE_ROW = CompositeParser.of();

    public static final SocketField<ClientAgentType, SocketEnumParser<ClientAgentType, Short>> CLIENT_AGENT = REGISTRY.register((short) 1, SocketField.<ClientAgentType, SocketEnumParser<ClientAgentType, Short>>of("$clientagent", SocketEnumParser.of(ClientAgentType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> CLIENT_VERSION = REGISTRY.register((short) 2, SocketField.<Integer, Int32Parser>of("$clientversion", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> REQUEST_CODE = REGISTRY.register((short) 3, SocketField.<String, StringParser>of("$code", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE_ID = REGISTRY.register((short) 4, SocketField.<String, StringParser>of("$codeid", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DAY_COUNT = REGISTRY.register((short) 5, SocketField.<Short, Int16Parser>of("$daycount", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAY_DATE = REGISTRY.register((short) 6, SocketField.<Long, Int64Parser>of("$daydate", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DAY_PREV_CLOSE = REGISTRY.register((short) 7, SocketField.<Long, Int64Parser>of("$dayprevclose", Int64Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> DAYS = DataKey.of("$days");
    public static final SocketField<Integer, Int32Parser> REQUEST_KIND = REGISTRY.register((short) 8, SocketField.<Integer, Int32Parser>of("$kind", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_AVG = REGISTRY.register((short) 9, SocketField.<Long, Int64Parser>of("$minuteavg", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_EXTRA = REGISTRY.register((short) 10, SocketField.<Long, Int64Parser>of("$minuteextra", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_PRICE = REGISTRY.register((short) 11, SocketField.<Long, Int64Parser>of("$minuteprice", Int64Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> MINUTES = DataKey.of("$minutes");
    public static final SocketField<Long, Int64Parser> MINUTE_TIME = REGISTRY.register((short) 12, SocketField.<Long, Int64Parser>of("$minutetime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MINUTE_VOLUME = REGISTRY.register((short) 13, SocketField.<Long, Int64Parser>of("$minutevolume", Int64Parser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> REQUEST_MODE = REGISTRY.register((short) 14, SocketField.<Byte, Int8Parser>of("$mode", Int8Parser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> REQUEST_OPTION = REGISTRY.register((short) 15, SocketField.<Byte, Int8Parser>of("$option", Int8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> START_DATE = REGISTRY.register((short) 16, SocketField.<Long, Int64Parser>of("$startdate", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TRAILING_COUNT = REGISTRY.register((short) 17, SocketField.<Long, Int64Parser>of("$trailingcount", Int64Parser.INSTANCE));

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
        CompositeParser.of(CLIENT_AGENT, CLIENT_VERSION, REQUEST_MODE, REQUEST_OPTION, REQUEST_KIND, REQUEST_CODE, START_DATE, TRAILING_COUNT).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(REQUEST_CODE).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(DAY_DATE, DAY_PREV_CLOSE, DAY_COUNT)).withLength(UInt16Parser.INSTANCE).read(is);
        response.put(DAYS, rows);
        return response;
    }
}
