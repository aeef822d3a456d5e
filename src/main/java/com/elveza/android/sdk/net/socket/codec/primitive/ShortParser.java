package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;

/**
 * A signed 16-bit integer ({@link Int16Parser}) under the name the sync and file transfer protocols use.
 */
public class ShortParser extends Int16Parser {

    public static final ShortParser INSTANCE = new ShortParser();
}
