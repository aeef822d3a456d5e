package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;

/**
 * A row count: an unsigned 16-bit integer ({@link UInt16Parser}).
 */
public class CountParser extends UInt16Parser {

    public static final CountParser INSTANCE = new CountParser();
}
