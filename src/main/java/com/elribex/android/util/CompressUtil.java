package com.elribex.android.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates zlib-compressed message bodies.
 */
public final class CompressUtil {

    private CompressUtil() {
    }

    /**
     * Inflates the data in steps of bufferSize bytes. Returns null when the data is not zlib or
     * is cut short.
     */
    public static byte[] decompress(byte[] data, int bufferSize) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(data.length, bufferSize));
        byte[] buffer = new byte[bufferSize];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
