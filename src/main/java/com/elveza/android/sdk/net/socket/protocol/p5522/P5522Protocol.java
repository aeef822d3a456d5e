/*
 * Builds the market-session request and reads its answer for protocol 5522. The framework calls
 * the two Object overloads, which cast and pass to the typed encode and decode. Encode writes the
 * market string and then the switch flag. Decode reads the market string back, then a byte-counted
 * list of rows that each hold one 64-bit time, and stores those rows as an array in the same
 * bundle.
 */
package com.elveza.android.sdk.net.socket.protocol.p5522;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 市场交易时段 (5522): the session times of a market. The answer carries one row (a time) per session
 * boundary under {@link #KEY_TIME_ARRAY}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5522)
public class P5522Protocol extends SocketCodec implements CommonProtocolFields {

    public static final SocketField<String, StringParser> KEY_MARKET_STR =
            SocketField.of("$marketstr", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> KEY_SWITCH_FLAG =
            SocketField.of("$switchflag", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> KEY_TIME = SocketField.of("$time", Int64Parser.INSTANCE);
    /**
     * A plain data key rather than a socket field, so it has no parser and nothing reads or writes
     * it on the wire; only decode fills it, from the KEY_TIME rows.
     */
    public static final DataKey<DataBundle[]> KEY_TIME_ARRAY = DataKey.of("$timearray");

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with a ClassCastException before any byte
        // is written.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(KEY_MARKET_STR, KEY_SWITCH_FLAG).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header holds only the market string. The switch flag sent in the request does not
        // come back, so the response bundle has no value for it.
        DataBundle response = CompositeParser.of(KEY_MARKET_STR).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(KEY_TIME))
                .withLength(UInt8Parser.INSTANCE).read(is);
        // The count prefix is one unsigned byte, so an answer holds at most 255 times. A count of
        // zero gives an empty array rather than null.
        response.put(KEY_TIME_ARRAY, rows.toArray(new DataBundle[0]));
        return response;
    }
}
