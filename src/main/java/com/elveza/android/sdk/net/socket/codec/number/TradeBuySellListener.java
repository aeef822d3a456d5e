package com.elveza.android.sdk.net.socket.codec.number;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit integer ({@link Int32Parser}) under the name the DDX/DDY/DDZ tables use.
 */
public class TradeBuySellListener extends Int32Parser {

    public static final TradeBuySellListener INT32 = new TradeBuySellListener();
}
