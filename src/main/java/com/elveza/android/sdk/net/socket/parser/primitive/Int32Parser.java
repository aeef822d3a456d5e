/*
 * Turns a 4-byte field into an Integer and back through BaseParser's readNumber and writeNumber.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 32-bit integer, little-endian.
 */
public class Int32Parser extends BaseParser<Integer> {

    public static final Int32Parser INSTANCE = new Int32Parser();

    @Override
    protected Integer read(InputStream in) throws Exception {
        return (int) readNumber(in, 4);
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        // A null value is written as zero, so the field keeps its 4-byte width and the fields
        // after it stay in place.
        writeNumber(out, value == null ? 0 : value, 4);
    }
}
