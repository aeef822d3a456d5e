package com.elveza.android.sdk.net.socket.codec.value;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit integer ({@link Int32Parser}) under the name some rank fields give their parser.
 */
public class IntCodec extends Int32Parser {
}
