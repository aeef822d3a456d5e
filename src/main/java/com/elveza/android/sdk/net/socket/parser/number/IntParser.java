package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit integer ({@link Int32Parser}) under the name the Linux quote protocols use.
 */
public class IntParser extends Int32Parser {

    public static final IntParser INSTANCE = new IntParser();
}
