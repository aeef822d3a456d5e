/*
 * Encodes the issuer list request as a signed 32-bit token followed by the md5 in a fixed block of
 * 33 bytes, and decodes the answer into one bundle. decode reads the one-byte update flag first.
 * It reads the new md5, the file size and the issuer array only when that flag is 1; otherwise the
 * bundle holds the flag alone. ISSUER is the per-issuer layout the array uses.
 */
package com.elveza.android.sdk.net.socket.protocol.p5532;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 窝轮发行人列表 (5532): sends a token and the md5 of the local issuer list. The answer says whether
 * the list changed; if it did, the new md5, the size of the list and the issuers follow.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5532)
public class Protocol5532 extends SocketCodec {

    /** One issuer: its code and its short name. */
    static final BaseParser<WarrantIssuer> ISSUER = new BaseParser<WarrantIssuer>() {
        // Reads the 16-bit unsigned code before the name, in the same order as write, so the code
        // arrives as an int from 0 to 65535.
        @Override
        protected WarrantIssuer read(InputStream in) throws Exception {
            int code = UInt16Parser.INSTANCE.readFrom(in);
            return new WarrantIssuer(code, StringParser.INSTANCE.readFrom(in));
        }

        @Override
        protected void write(WarrantIssuer issuer, OutputStream out) throws Exception {
            // issuerCode is written as an unsigned 16-bit value, so it has to lie between 0 and
            // 65535.
            UInt16Parser.INSTANCE.writeTo(issuer.issuerCode, out);
            StringParser.INSTANCE.writeTo(issuer.shortName, out);
        }
    };

    public static final SocketField<Integer, Int32Parser> KEY_TOKEN = SocketField.of("$token", Int32Parser.INSTANCE);
    /** The md5 as text in 33 bytes, padded with zero bytes. */
    public static final SocketField<byte[], BytesParser> KEY_MD5 = SocketField.of("$md5", BytesParser.of(33));
    /** 1 when the list changed. */
    public static final SocketField<Short, UInt8Parser> KEY_UPDATED = SocketField.of("$updated", UInt8Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> KEY_FILE_SIZE = SocketField.of("$fileSize", Int32Parser.INSTANCE);
    /**
     * An unsigned 16-bit count precedes the issuers, so one answer lists at most 65535 of them.
     */
    public static final SocketField<WarrantIssuer[], ArrayParser<WarrantIssuer>> KEY_ISSUERS = SocketField.of("$issuers",
            ArrayParser.of(ISSUER).withLength(UInt16Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Writes the token and then the 33-byte md5, both taken from the request bundle.
        CompositeParser.of(KEY_TOKEN, KEY_MD5).write((DataBundle) request, os);
        return os.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        ByteArrayInputStream is = new ByteArrayInputStream((byte[]) response);
        DataBundle result = CompositeParser.of(KEY_UPDATED).read(is);
        // get returns a Short that is unboxed for the comparison. Any value other than 1, such as
        // 0, means no change, and decoding ends after the first byte.
        if (result.get(KEY_UPDATED) == 1) {
            // putAll merges the md5, size and issuers into the bundle that already holds the flag,
            // so the caller receives a single bundle.
            result.putAll(CompositeParser.of(KEY_MD5, KEY_FILE_SIZE, KEY_ISSUERS).read(is));
        }
        return result;
    }
}
