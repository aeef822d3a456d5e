/*
 * Reads and writes raw byte arrays, either in a fixed size or after a length field written with
 * another parser. When writing, the length is boxed in the number type that the length parser
 * declares, so its own write gets the type it casts to.
 */
package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw bytes: a fixed number of them, or as many as a length read first says.
 */
public class BytesParser extends BaseParser<byte[]> {

    private final int length;
    private final BaseParser<? extends Number> lengthParser;

    protected BytesParser(int length, BaseParser<? extends Number> lengthParser) {
        this.length = length;
        this.lengthParser = lengthParser;
    }

    public static BytesParser of(int length) {
        return new BytesParser(length, null);
    }

    public static BytesParser of(BaseParser<? extends Number> lengthParser) {
        return new BytesParser(-1, lengthParser);
    }

    @Override
    protected byte[] read(InputStream in) throws Exception {
        // With a length parser, the length field comes first and its value, narrowed to int, says
        // how many bytes follow; otherwise the fixed length is used.
        int n = lengthParser != null ? lengthParser.readFrom(in).intValue() : length;
        return readBytes(in, n);
    }

    @Override
    protected void write(byte[] value, OutputStream out) throws Exception {
        // A null value is written as empty: a zero length, or length zero bytes in fixed mode.
        if (value == null) {
            value = new byte[0];
        }
        if (lengthParser != null) {
            lengthParser.writeTo(lengthValue(value.length), out);
            out.write(value);
        } else {
            // Fixed mode always writes exactly length bytes: a shorter value is padded with zero
            // bytes and a longer one cut, e.g. length 4 and {1, 2} gives 1 2 0 0.
            byte[] fixed = new byte[length];
            System.arraycopy(value, 0, fixed, 0, Math.min(length, value.length));
            out.write(fixed);
        }
    }

    private Number lengthValue(int n) {
        // one return each: a ?: chain of number boxes would unbox them all to long
        Class<?> type = lengthParser.valueType();
        if (type == Short.class) {
            return Short.valueOf((short) n);
        }
        if (type == Long.class) {
            return Long.valueOf(n);
        }
        if (type == Byte.class) {
            return Byte.valueOf((byte) n);
        }
        return Integer.valueOf(n);
    }
}
