package com.elveza.android.sdk.net.socket.entity.item;

import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

/**
 * A signed 32-bit item value ({@link Int32Parser}) under the name some rank fields give their parser.
 */
public class SocketItem extends Int32Parser {
}
