package com.elveza.android.lib.net.socket.parser;

/**
 * The text parser under the name some codecs use: {@link #STRING} reads and writes text preceded
 * by its byte count, as {@link StringParser#INSTANCE} does.
 */
public class KeyboardUtils extends StringParser {

    public static final KeyboardUtils STRING = new KeyboardUtils();

    private KeyboardUtils() {
        super(-1, "GBK");
    }
}
