/*
 * Builds the watch-list money-flow request and reads its answer for protocol 5528. FIELD_IDS gives
 * each field an id; FieldIds.fromShort turns an id back into its field, and P5528Request exposes
 * that registry together with MAIN_NET_IN as the first sort column. Encode writes the request
 * type, sort settings, page bounds, asked columns and stock codes, in the same order as the 5527
 * request. Decode reads only the column list, then one row per code laid out by that list.
 */
package com.elveza.android.sdk.net.socket.protocol.p5528;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 自选资金流向 (5528): the money flow columns of the watch list codes, sorted and paged. The answer
 * gives one row of the asked columns per code under {@link #RESULT_LIST}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5528)
public class SelfStockCodeRequest extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /** The column ids; a column's sort id is its id. */
    public static class FieldIds extends FieldIdParser.Registry<Short> {

        /**
         * Maps a sort id back to its field. A null id gives null; any other id goes to getField.
         * For example, 6 maps back to MAIN_NET_IN.
         */
        public SocketField<?, ?> fromShort(Short id) {
            return id == null ? null : getField(id);
        }
    }

    /**
     * Request parameters such as START_INDEX and STOCK_CODES register here as well, so every field
     * below has an id from 1 to 13. It is declared before the fields so it exists when they
     * register.
     */
    public static final FieldIds FIELD_IDS = new FieldIds();

    public static final SocketField<Short, Int16Parser> CHANGE_STATUS =
            FIELD_IDS.register((short) 1, SocketField.of("$changestatus", Int16Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE =
            FIELD_IDS.register((short) 2, SocketField.of("$code", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> REQUEST_COUNT =
            FIELD_IDS.register((short) 3, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> CREDIT_RATING =
            FIELD_IDS.register((short) 4, SocketField.of("$creditrating", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LARGE_BANK_IN =
            FIELD_IDS.register((short) 5, SocketField.of("$largebankin", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MAIN_NET_IN =
            FIELD_IDS.register((short) 6, SocketField.of("$mainnetin", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_IN_5D =
            FIELD_IDS.register((short) 7, SocketField.of("$netin5d", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> NET_IN_DAYS =
            FIELD_IDS.register((short) 8, SocketField.of("$netindays", Int32Parser.INSTANCE));
    /**
     * A data key with no id or parser, filled only by decode.
     */
    public static final DataKey<List<DataBundle>> RESULT_LIST = DataKey.of("$resultlist");
    /**
     * The sort column goes out as a 16-bit id from FIELD_IDS. For example, the default MAIN_NET_IN
     * is sent as 6.
     */
    public static final SocketField<Short, Int16Parser> SORT_FIELD =
            FIELD_IDS.register((short) 9, SocketField.of("$sort", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE =
            FIELD_IDS.register((short) 10,
                    SocketField.of("$sorttype", SocketEnumParser.of(SortType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> START_INDEX =
            FIELD_IDS.register((short) 11, SocketField.of("$startindex", Int32Parser.INSTANCE));
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES =
            FIELD_IDS.register((short) 12, SocketField.of("$stockcodes", ArrayParser.of(StringParser.INSTANCE)
                    .withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE =
            FIELD_IDS.register((short) 13,
                    SocketField.of("$type", SocketEnumParser.of(RequestType.class, UInt8Parser.INSTANCE)));
    /**
     * A one-byte count followed by one unsigned byte per id, resolved through FIELD_IDS, so at
     * most 255 entries.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(FIELD_IDS, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with a ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(PUSH_TYPE, REQUEST_TYPE, SORT_FIELD, SORT_TYPE, START_INDEX, REQUEST_COUNT,
                REQUEST_FIELDS, STOCK_CODES).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The answer header is the column list alone. No total count or start index comes back,
        // unlike the 5527 answer.
        DataBundle response = CompositeParser.of(REQUEST_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(REQUEST_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // Each row follows the columns just read, in their order. With [CODE, MAIN_NET_IN], a row
        // is a string followed by a 64-bit value. The unsigned 16-bit count allows up to 65535
        // rows.
        response.put(RESULT_LIST, rows);
        return response;
    }
}
