/*
 * Turns a 4-byte field into a Long and back; a long holds values above 2147483647, which an int
 * could not.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An unsigned 32-bit integer, read into a long, little-endian.
 */
public class UInt32Parser extends BaseParser<Long> {

    public static final UInt32Parser INSTANCE = new UInt32Parser();

    @Override
    protected Long read(InputStream in) throws Exception {
        // There is no int cast, so a read value of 4294967295 stays positive.
        return readNumber(in, 4);
    }

    @Override
    protected void write(Long value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 4);
    }
}
