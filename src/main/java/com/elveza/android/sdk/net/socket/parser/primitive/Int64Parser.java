/*
 * Turns an 8-byte field into a Long and back through BaseParser's readNumber and writeNumber.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 64-bit integer, little-endian.
 */
public class Int64Parser extends BaseParser<Long> {

    public static final Int64Parser INSTANCE = new Int64Parser();

    @Override
    protected Long read(InputStream in) throws Exception {
        // No cast is needed: the result already fills a long, so it is returned as read.
        return readNumber(in, 8);
    }

    @Override
    protected void write(Long value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 8);
    }
}
