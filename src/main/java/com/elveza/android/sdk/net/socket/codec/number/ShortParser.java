package com.elveza.android.sdk.net.socket.codec.number;

import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;

/**
 * A signed 16-bit integer ({@link Int16Parser}) under the name the DDX/DDY/DDZ tables use.
 */
public class ShortParser extends Int16Parser {

    public static final ShortParser INT16 = new ShortParser();
}
