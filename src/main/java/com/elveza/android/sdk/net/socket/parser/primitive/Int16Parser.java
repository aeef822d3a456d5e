/*
 * Turns a 2-byte field into a Short and back through BaseParser's readNumber and writeNumber.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 16-bit integer, little-endian.
 */
public class Int16Parser extends BaseParser<Short> {

    public static final Int16Parser INSTANCE = new Int16Parser();

    @Override
    protected Short read(InputStream in) throws Exception {
        // The cast keeps the low 16 bits: a read value of 65535 becomes -1, which makes the field
        // signed.
        return (short) readNumber(in, 2);
    }

    @Override
    protected void write(Short value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 2);
    }
}
