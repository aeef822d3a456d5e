package com.elveza.android.sdk.net.socket.coder.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;

/**
 * A signed 64-bit integer ({@link Int64Parser}) under the name the history protocols use.
 */
public class LongCoder extends Int64Parser {

    public static final LongCoder INSTANCE = new LongCoder();
}
