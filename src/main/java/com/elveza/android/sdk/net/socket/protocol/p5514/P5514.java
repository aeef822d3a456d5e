/*
 * Turns a 5514 deal request bundle into bytes, and turns a reply's bytes back into a bundle. Every
 * column a request may name is a SocketField entered in REGISTRY under a small id. The request
 * sends the chosen ids in REQUEST_FIELDS, and the reply echoes an id list in its header. decode
 * builds its row reader from that echoed list, so each row holds exactly those columns in that
 * order, and the header must be read in full before any row.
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
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 逐笔成交 (5514) as the broker deal list asks for it: the latest deals of one code, one row of the
 * asked columns per deal under {@link #DEAL_ITEMS}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5514)
public class P5514 extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /**
     * register hands back the field it was given, so each constant is at once the bundle key and
     * its REGISTRY entry under the id shown. Ids here run 1 to 12, and each must stay unique
     * because only the id goes over the wire.
     */
    public static final SocketField<Integer, Int32Parser> ASK_COUNT =
            REGISTRY.register((short) 1, SocketField.of("$askcount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> BID_COUNT =
            REGISTRY.register((short) 2, SocketField.of("$bidcount", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQUEST_COUNT =
            REGISTRY.register((short) 3, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_AMOUNT =
            REGISTRY.register((short) 4, SocketField.of("$dealamount", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DEAL_FLAG =
            REGISTRY.register((short) 5, SocketField.of("$dealflag", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_ID =
            REGISTRY.register((short) 6, SocketField.of("$dealid", Int64Parser.INSTANCE));
    /**
     * A plain key that is never registered, so it can't be asked for as a column; decode puts the
     * rows under it.
     */
    public static final DataKey<DataBundle[]> DEAL_ITEMS = DataKey.of("$dealitems");
    public static final SocketField<Long, Int64Parser> DEAL_PRICE =
            REGISTRY.register((short) 7, SocketField.of("$dealprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_TIME =
            REGISTRY.register((short) 8, SocketField.of("$dealtime", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DEAL_VOLUME =
            REGISTRY.register((short) 9, SocketField.of("$dealvolume", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE =
            REGISTRY.register((short) 10, SocketField.of("$stockcode", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT =
            REGISTRY.register((short) 11, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    /**
     * Sent as one unsigned byte taken from RequestType.toValue: COUNT goes out as 0 and TIME as 1.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE =
            REGISTRY.register((short) 12,
                    SocketField.of("$type", SocketEnumParser.of(RequestType.class, UInt8Parser.INSTANCE)));
    /**
     * A one-byte count, then each column as its one-byte REGISTRY id, so a list holds at most 255
     * columns. Asking for DEAL_TIME and DEAL_PRICE writes count 2, then ids 8 and 7; the reply
     * header is read back in the same shape.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(REGISTRY, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    /**
     * Any request that isn't a DataBundle fails here with ClassCastException.
     */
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
        CompositeParser.of(STOCK_CODE, PUSH_TYPE, REQUEST_TYPE, REQUEST_COUNT, REQUEST_FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // If REQUEST_FIELDS comes back as DEAL_TIME, DEAL_PRICE, each row below is read as a time
        // and then a price, into a bundle of its own keyed by those fields.
        DataBundle response = CompositeParser.of(STOCK_CODE, TOTAL_COUNT, BID_COUNT, ASK_COUNT, REQUEST_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(REQUEST_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // toArray builds an array as long as the row list, so the key holds one bundle per row.
        response.put(DEAL_ITEMS, rows.toArray(new DataBundle[0]));
        return response;
    }
}
