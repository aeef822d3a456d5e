package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit integer ({@link Int32Parser}) under the name the file transfer protocols use.
 */
public class IntParser extends Int32Parser {

    public static final IntParser INSTANCE = new IntParser();
}
