package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.UInt32Parser;

/**
 * An unsigned 32-bit integer ({@link UInt32Parser}) under the name the sync and file transfer protocols use.
 */
public class UIntParser extends UInt32Parser {

    public static final UIntParser INSTANCE = new UIntParser();
}
