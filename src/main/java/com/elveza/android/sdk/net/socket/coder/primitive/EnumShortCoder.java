package com.elveza.android.sdk.net.socket.coder.primitive;

import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;

/**
 * The signed 16-bit wire value ({@link Int16Parser}) of an enum sent by the history protocols.
 */
public class EnumShortCoder extends Int16Parser {

    public static final EnumShortCoder CODER = new EnumShortCoder();
}
