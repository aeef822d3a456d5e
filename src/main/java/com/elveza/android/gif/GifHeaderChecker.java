/*
 * Decides whether a byte array starts with either of two byte patterns that are built once, when
 * the class loads, by toBytes. isGif first rejects null input and arrays shorter than six bytes,
 * then tries each pattern at offset 0 through matchesAt and returns true on the first one that
 * matches.
 */
package com.elveza.android.gif;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;

public class GifHeaderChecker {

    private static final byte[] firstHeader = toBytes("");
    private static final byte[] secondHeader = toBytes("");

    /**
     * 是否是gif格式的字节流
     *
     * @param object
     * @return
     */
    public static boolean isGif(byte[] object) {
        if (object == null || object.length < 6) {
            return false;
        }

        // Both patterns are compared at offset 0 only. The || stops at the first match, so the
        // second pattern is tried only when the first one fails.
        if (matchesAt(object, 0, firstHeader) || matchesAt(object, 0, secondHeader)) {
            return true;
        }

        return false;
    }

    private static byte[] toBytes(@NonNull String str) {
        try {
            // If the named charset is unsupported, the exception is printed and the conversion
            // falls through to the platform default charset.
            return str.getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }

    /**
     * 检查是否相同的字节
     *
     * @param bytes   字节数组
     * @param offset  偏移量
     * @param pattern 比较目标数组
     * @return
     */
    private static boolean matchesAt(byte[] bytes, int offset, byte[] pattern) {
        if (bytes == null || pattern == null || offset < 0) {
            return false;
        }

        // This bounds check keeps the loop from reading past the end of the array. For example, a
        // 4-byte pattern at offset 3 in a 6-byte array gives 4 + 3 = 7 > 6, so the method returns
        // false.
        if (pattern.length + offset > bytes.length) {
            return false;
        }

        for (int i = 0; i < pattern.length; i++) {
            if (bytes[i + offset] != pattern[i]) {
                return false;
            }
        }

        return true;
    }
}
