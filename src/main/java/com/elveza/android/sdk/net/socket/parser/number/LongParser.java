package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;

/**
 * A signed 64-bit integer ({@link Int64Parser}) under the name the Linux quote protocols use.
 */
public class LongParser extends Int64Parser {

    public static final LongParser INSTANCE = new LongParser();
}
