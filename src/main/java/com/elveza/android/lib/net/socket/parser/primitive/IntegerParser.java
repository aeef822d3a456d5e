/*
 * Reads and writes a four-byte little-endian signed integer through the BaseParser helpers; null
 * is written as zero.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 32-bit integer.
 */
public class IntegerParser extends BaseParser<Integer> {

    public static final IntegerParser INSTANCE = new IntegerParser();

    @Override
    protected Integer read(InputStream in) throws Exception {
        // The cast keeps the low 32 bits, so FF FF FF FF reads as -1.
        return (int) readNumber(in, 4);
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        writeNumber(out, value == null ? 0 : value, 4);
    }
}
