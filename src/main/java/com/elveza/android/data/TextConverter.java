package com.elveza.android.data;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a bundled text asset into text.
 */
public final class TextConverter {

    private TextConverter() {
    }

    /** The UTF-8 text of the bytes, without a leading byte order mark; empty for null. */
    public static String toText(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }
}
