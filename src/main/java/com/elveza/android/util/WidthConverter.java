/*
 * Converts strings between half-width ASCII and full-width forms one char at a time, leaving every
 * other char unchanged and returning null for null input.
 */
package com.elveza.android.util;

/**
 * 全角半角转换类。半角字符33-126与全角字符一一对应，全角=半角+65248；半角=全角-65248。
 * 空格比较特殊，全角为12288，半角为32。
 */
public class WidthConverter {

    /**
     * 转全角
     *
     * @param input 要转换的半角字符串
     * @return 全角字符串
     */
    public static String toFullWidth(String input) {
        if (input == null) return input;
        StringBuilder buffer = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            // The space is handled first because it lies outside the '!' to '~' range; for
            // example, 'A' (65) becomes 65313.
            if (c == ' ') {
                buffer.append('\u3000');
            } else if (c >= '!' && c <= '~') {
                buffer.append((char) (c + 65248));
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * 转半角
     *
     * @param input 要转换的全角字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        if (input == null) return input;
        StringBuilder buffer = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            // The range 65281 to 65374 is 33+65248 to 126+65248, which is exactly the inverse of
            // toFullWidth's range, and the ideographic space 12288 maps back to ' '.
            if (c >= 65281 && c <= 65374) {
                buffer.append((char) (c - 65248));
            } else if (c == 12288) {
                buffer.append(' ');
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

}
