package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;

/**
 * A signed 16-bit integer ({@link Int16Parser}) under the name the Linux quote protocols use.
 */
public class ShortParser extends Int16Parser {

    public static final ShortParser INSTANCE = new ShortParser();
}
