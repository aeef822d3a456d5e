package com.elveza.android.sdk.net.socket.coder.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;

/**
 * A signed 8-bit integer ({@link Int8Parser}) under the name the history protocols use.
 */
public class ByteCoder extends Int8Parser {

    public static final ByteCoder INSTANCE = new ByteCoder();
}
