/*
 * Turns a 2-byte field into an Integer and back; the wider int holds values above 32767, which a
 * short could not.
 */
package com.elveza.android.sdk.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An unsigned 16-bit integer, read into an int, little-endian.
 */
public class UInt16Parser extends BaseParser<Integer> {

    public static final UInt16Parser INSTANCE = new UInt16Parser();

    @Override
    protected Integer read(InputStream in) throws Exception {
        // Unlike Int16Parser, there is no short cast here, so a read value of 65535 stays 65535.
        return (int) readNumber(in, 2);
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 2);
    }
}
