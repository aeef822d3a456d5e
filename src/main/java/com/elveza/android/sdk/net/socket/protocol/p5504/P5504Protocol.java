/*
 * Builds the 5504 request from the stock code alone and reads the answer back into one bundle.
 * encode and decode share the field constants: the answer header is read with the same one-field
 * CompositeParser layout the request is written with. After the header comes a counted list of
 * session rows, and decode stores those rows as an array under a key that is never sent.
 */
package com.elveza.android.sdk.net.socket.protocol.p5504;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 交易时段 (5504): the trading sessions of one code. The answer carries one row (start and end time)
 * per session under {@link #KEY_TIME_ARRAY}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5504)
public class P5504Protocol extends SocketCodec implements CommonProtocolFields {

    /**
     * Each row's start and end times are read with Int32Parser, start first. Swapping the two in
     * the row parser would swap the columns of every session.
     */
    public static final SocketField<Integer, Int32Parser> KEY_END_TIME =
            SocketField.of("$endtime", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> KEY_START_TIME =
            SocketField.of("$starttime", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> KEY_STOCK_CODE =
            SocketField.of("$stockcode", StringParser.INSTANCE);
    /**
     * A plain DataKey rather than a SocketField, so no parser reads or writes it. Only decode
     * fills it, once the wire data has been read.
     */
    public static final DataKey<DataBundle[]> KEY_TIME_ARRAY = DataKey.of("$timearray");

    @Override
    public Object encode(SocketContext context, Object request) {
        // Narrows the generic request to a DataBundle; any other type fails here with a
        // ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // The framework hands over the raw answer, which this cast requires to be a byte array.
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(KEY_STOCK_CODE).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The answer opens with the same stock code field that the request sends, so the returned
        // bundle starts out holding the code.
        DataBundle response = CompositeParser.of(KEY_STOCK_CODE).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(KEY_START_TIME, KEY_END_TIME))
                .withLength(UInt8Parser.INSTANCE).read(is);
        // toArray with a zero-length array yields an array sized to the list. An answer whose
        // count is zero therefore leaves an empty array under the key, not null.
        response.put(KEY_TIME_ARRAY, rows.toArray(new DataBundle[0]));
        return response;
    }
}
