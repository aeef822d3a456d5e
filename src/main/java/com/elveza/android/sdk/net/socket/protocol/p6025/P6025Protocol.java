package com.elveza.android.sdk.net.socket.protocol.p6025;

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
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 历史分时 (6025): the minutes of one code on a past date, one row (time, price, average, volume, amount) per minute under {@link #MINUTE_LIST}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6025)
public class P6025Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    public static final SocketField<Long, Int64Parser> AMOUNT = REGISTRY.register((short) 1, SocketField.<Long, Int64Parser>of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AVG_PRICE = REGISTRY.register((short) 2, SocketField.<Long, Int64Parser>of("$avgprice", Int64Parser.INSTANCE));
    public static final SocketField<ClientAgentType, SocketEnumParser<ClientAgentType, Short>> CLIENT_AGENT_TYPE = REGISTRY.register((short) 3, SocketField.<ClientAgentType, SocketEnumParser<ClientAgentType, Short>>of("$clientagenttype", SocketEnumParser.of(ClientAgentType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> CLIENT_VERSION = REGISTRY.register((short) 4, SocketField.<Integer, Int32Parser>of("$clientversion", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> CLOSE_PRICE = REGISTRY.register((short) 5, SocketField.<Long, Int64Parser>of("$closeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> REQUEST_DATE = REGISTRY.register((short) 6, SocketField.<Long, Int64Parser>of("$date", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> END_BIDDING_COUNT = REGISTRY.register((short) 7, SocketField.<Integer, Int32Parser>of("$endbiddingcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MARKET_ID = REGISTRY.register((short) 8, SocketField.<Long, Int64Parser>of("$marketid", Int64Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> MINUTE_LIST = DataKey.of("$minutelist");
    public static final SocketField<Byte, Int8Parser> REQUEST_MODE = REGISTRY.register((short) 9, SocketField.<Byte, Int8Parser>of("$mode", Int8Parser.INSTANCE));
    public static final SocketField<Byte, Int8Parser> REQUEST_OPTION = REGISTRY.register((short) 10, SocketField.<Byte, Int8Parser>of("$option", Int8Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE = REGISTRY.register((short) 11, SocketField.<Long, Int64Parser>of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> QUERY_TYPE = REGISTRY.register((short) 12, SocketField.<Short, Int16Parser>of("$querytype", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE = REGISTRY.register((short) 13, SocketField.<String, StringParser>of("$stockcode", StringParser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIME = REGISTRY.register((short) 14, SocketField.<Long, Int64Parser>of("$time", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = REGISTRY.register((short) 15, SocketField.<Long, Int64Parser>of("$volume", Int64Parser.INSTANCE));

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
        CompositeParser.of(CLIENT_AGENT_TYPE, CLIENT_VERSION, REQUEST_MODE, REQUEST_OPTION, QUERY_TYPE, MARKET_ID, STOCK_CODE, REQUEST_DATE).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(STOCK_CODE, REQUEST_DATE, CLOSE_PRICE, END_BIDDING_COUNT).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(TIME, PRICE, AVG_PRICE, VOLUME, AMOUNT)).withLength(UInt16Parser.INSTANCE).read(is);
        response.put(MINUTE_LIST, rows);
        return response;
    }
}
