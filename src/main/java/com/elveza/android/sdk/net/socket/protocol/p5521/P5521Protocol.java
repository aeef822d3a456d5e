/*
 * Encodes a 5521 money flow request and decodes its reply into a DataBundle. The request sends the
 * code, PUSH_TYPE, a cycle type, a start time and a column id list. The reply header echoes the
 * code, the cycle type and a column id list, and the rows after it are read with a reader built
 * from that echoed list. Unlike the 5514 codecs, the rows are kept as a List rather than an array.
 */
package com.elveza.android.sdk.net.socket.protocol.p5521;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流向 (5521): the money flow series of one code per tick or per day from a start time on, one row
 * of the asked columns per point under {@link #SERIES_DATA}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5521)
public class P5521Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * Registered ids run 1 to 8 and must stay unique. CODE, CYCLE_TYPE and START_TIME are request
     * header fields and also columns that can be asked for.
     */
    public static final SocketField<String, StringParser> CODE =
            REGISTRY.register((short) 1, SocketField.of("$code", StringParser.INSTANCE));
    /**
     * Encoded through SocketEnumParser with UInt8Parser, one unsigned byte per value.
     */
    public static final SocketField<MinuteCycleType, SocketEnumParser<MinuteCycleType, Short>> CYCLE_TYPE =
            REGISTRY.register((short) 2,
                    SocketField.of("$cycletype", SocketEnumParser.of(MinuteCycleType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Long, Int64Parser> date =
            REGISTRY.register((short) 3, SocketField.of("$date", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MAIN_INFLOW =
            REGISTRY.register((short) 4, SocketField.of("$maininflow", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MAIN_OUTFLOW =
            REGISTRY.register((short) 5, SocketField.of("$mainoutflow", Int64Parser.INSTANCE));
    /**
     * Holds the rows as the List the parser returns, not converted to an array, so readers must
     * ask for a List.
     */
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$seriesdata");
    public static final SocketField<Long, Int64Parser> START_TIME =
            REGISTRY.register((short) 6, SocketField.of("$starttime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TIME =
            REGISTRY.register((short) 7, SocketField.of("$time", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> value =
            REGISTRY.register((short) 8, SocketField.of("$value", Int64Parser.INSTANCE));
    /**
     * A one-byte count, then one-byte ids. Asking for TIME, MAIN_INFLOW and MAIN_OUTFLOW writes
     * count 3, then ids 7, 4 and 5.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Fields are taken from the request bundle in this order, with START_TIME just before the
     * column list.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(CODE, PUSH_TYPE, CYCLE_TYPE, START_TIME, REQUEST_FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // Only the code and cycle type come before the echoed column list, so the rows begin right
        // after it.
        DataBundle response = CompositeParser.of(CODE, CYCLE_TYPE, REQUEST_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(REQUEST_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        response.put(SERIES_DATA, rows);
        return response;
    }
}
