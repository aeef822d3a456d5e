/*
 * Turns a 1-byte field into a Short and back; a short holds 128 to 255, which a byte could not.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An unsigned 8-bit integer, read into a short, little-endian.
 */
public class UInt8Parser extends BaseParser<Short> {

    public static final UInt8Parser INSTANCE = new UInt8Parser();

    @Override
    protected Short read(InputStream in) throws Exception {
        // The short cast keeps 16 bits, so a read value of 200 stays 200, unlike in Int8Parser.
        return (short) readNumber(in, 1);
    }

    @Override
    protected void write(Short value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 1);
    }
}
