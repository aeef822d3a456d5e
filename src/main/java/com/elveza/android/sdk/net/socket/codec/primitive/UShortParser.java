package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;

/**
 * An unsigned 16-bit integer ({@link UInt16Parser}) under the name the file transfer protocols use.
 */
public class UShortParser extends UInt16Parser {

    public static final UShortParser INSTANCE = new UShortParser();
}
