/*
 * Encodes a request for a futures contract's deal records into bytes and decodes the server's
 * answer into a DataBundle. encode writes the request bundle's code, start position and count in
 * that fixed order. decode reads the code and previous close, then a UInt16 row count, then each
 * row's deal record and its line number, and stores the rows under tableDataField. Both methods
 * work only on streams they create, so nothing is kept between calls.
 */
package com.elveza.android.sdk.net.socket.protocol.p5033;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;
import com.elveza.android.sdk.net.socket.protocol.p5033.parser.PropertyParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Deal details of a futures contract (protocol 5033). The request is the code, the position to
 * start from (negative: counted back from the latest deal) and the number of deals. The answer is
 * the code, the previous close, the number of deals and the deals, each a futures deal record
 * read by {@link PropertyParser} followed by its line number (-1 when the server gives none).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5033)
public class P5033Protocol extends SocketCodec {

    public static final SocketField<String, StringParser> codeField = SocketField.of("$code", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> locationGo = SocketField.of("$locationGo", Int32Parser.INSTANCE);
    /**
     * Read and written with Int16Parser, so the requested count is a signed short and cannot go
     * above 32767.
     */
    public static final SocketField<Short, Int16Parser> requestCount = SocketField.of("$requestCount", Int16Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> preCloseField = SocketField.of("$preClose", Int32Parser.INSTANCE);
    public static final DataKey<DataBundle[]> tableDataField = DataKey.of("$tableData");

    /**
     * These six are the FuturesDealProtocol field objects themselves, not copies, so a key here
     * and its counterpart there are one object; openInterestField is that class's
     * positionChangeField under another name.
     */
    public static final SocketField<Integer, Int32Parser> timeField = FuturesDealProtocol.timeField;
    public static final SocketField<Integer, Int32Parser> priceField = FuturesDealProtocol.priceField;
    public static final SocketField<Integer, Int32Parser> volumeField = FuturesDealProtocol.volumeField;
    public static final SocketField<Integer, Int32Parser> openInterestField = FuturesDealProtocol.positionChangeField;
    public static final SocketField<MaiMaiType, ?> maiMaiFlagField = FuturesDealProtocol.maiMaiTypeField;
    public static final SocketField<PropertyType, ?> propertyField = FuturesDealProtocol.propertyTypeField;
    public static final SocketField<Integer, Int32Parser> lineNoField = SocketField.of("$lineNo", Int32Parser.INSTANCE);

    @Override
    public Object encode(SocketSession session, Object request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The cast throws ClassCastException unless the request is a DataBundle; the three fields
        // are written back to back in the order listed.
        StructParser.of(codeField, locationGo, requestCount).write((DataBundle) request, out);
        return out.toByteArray();
    }

    @Override
    public Object decode(SocketSession session, Object response) {
        ByteArrayInputStream in = new ByteArrayInputStream((byte[]) response);
        DataBundle body = StructParser.of(codeField, preCloseField).read(in);
        // The row count comes straight after the head, so the head has to be read first. As an
        // unsigned 16-bit value it runs from 0 to 65535, and 0 leaves an empty rows array.
        int count = UInt16Parser.INSTANCE.readFrom(in);
        DataBundle[] rows = new DataBundle[count];
        for (int i = 0; i < count; i++) {
            rows[i] = (DataBundle) PropertyParser.INSTANCE.readFrom(in);
            // Each record's line number follows it in the stream, so it has to be read here before
            // the next record begins.
            rows[i].put(lineNoField, Int32Parser.INSTANCE.readFrom(in));
        }
        body.put(tableDataField, rows);
        return ExtraField.copyFlags(session, body);
    }
}
