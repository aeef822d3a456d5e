/*
 * Turns a 1-byte field into a Byte and back through BaseParser's readNumber and writeNumber.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 8-bit integer, little-endian.
 */
public class Int8Parser extends BaseParser<Byte> {

    public static final Int8Parser INSTANCE = new Int8Parser();

    @Override
    protected Byte read(InputStream in) throws Exception {
        // The cast keeps the low 8 bits: a read value of 200 becomes -56.
        return (byte) readNumber(in, 1);
    }

    @Override
    protected void write(Byte value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 1);
    }
}
