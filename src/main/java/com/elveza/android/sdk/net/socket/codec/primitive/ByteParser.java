package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;

/**
 * A signed 8-bit integer ({@link Int8Parser}) under the name the file transfer protocols use.
 */
public class ByteParser extends Int8Parser {

    public static final ByteParser INSTANCE = new ByteParser();
}
