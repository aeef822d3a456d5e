/*
 * Turns a byte array into lowercase hex, two digits per byte, and passes null through as null.
 */
package com.elveza.service.trade.security;

public class HexUtils {
    public static final String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Pads single-digit values, so 0x0A becomes "0a" instead of "a".
            if (((int) data[i] & 255) < 16) {
                r.append("0");
            }
            r.append(Integer.toHexString(((int) data[i]) & 255));
        }
        return r.toString();
    }
}
