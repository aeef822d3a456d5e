package com.elveza.android.sdk.net.socket.coder.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;

/**
 * A signed 16-bit integer ({@link Int16Parser}) under the name the history protocols use.
 */
public class ShortCoder extends Int16Parser {

    public static final ShortCoder INSTANCE = new ShortCoder();
}
