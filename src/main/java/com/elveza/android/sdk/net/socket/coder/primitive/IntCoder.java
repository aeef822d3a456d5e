package com.elveza.android.sdk.net.socket.coder.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit integer ({@link Int32Parser}) under the name the history protocols use.
 */
public class IntCoder extends Int32Parser {

    public static final IntCoder INSTANCE = new IntCoder();
}
