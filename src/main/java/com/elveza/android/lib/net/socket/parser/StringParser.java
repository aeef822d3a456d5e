package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text in a charset (GBK unless told otherwise): either preceded by its byte count as an unsigned
 * 16-bit number, or in a fixed number of bytes padded with zero bytes.
 */
public class StringParser extends BaseParser<String> {

    public static final StringParser INSTANCE = new StringParser(-1, "GBK");
    public static final StringParser DEFAULT = INSTANCE;

    private final int length;
    private final Charset charset;

    protected StringParser(int length, String charset) {
        this.length = length;
        this.charset = Charset.forName(charset);
    }

    /** Text in exactly length bytes. */
    public static StringParser fixed(int length, String charset) {
        return new StringParser(length, charset);
    }

    @Override
    protected String read(InputStream in) throws Exception {
        int n = length >= 0 ? length : (int) readNumber(in, 2);
        byte[] bytes = readBytes(in, n);
        int end = bytes.length;
        if (length >= 0) {
            end = 0;
            while (end < bytes.length && bytes[end] != 0) {
                end++;
            }
        }
        return new String(bytes, 0, end, charset);
    }

    @Override
    protected void write(String value, OutputStream out) throws Exception {
        byte[] bytes = (value == null ? "" : value).getBytes(charset);
        if (length < 0) {
            writeNumber(out, bytes.length, 2);
            out.write(bytes);
        } else {
            byte[] fixed = new byte[length];
            System.arraycopy(bytes, 0, fixed, 0, Math.min(length, bytes.length));
            out.write(fixed);
        }
    }
}
