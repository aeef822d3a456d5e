package com.elveza.android.lib.net.socket.parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads one value of a socket protocol from a stream and writes it back. Multi-byte numbers are
 * little-endian; the static helpers below read and write them for the parsers built on this one.
 *
 * @param <T> the type of the value
 */
public abstract class BaseParser<T> {

    protected abstract T read(InputStream in) throws Exception;

    protected abstract void write(T value, OutputStream out) throws Exception;

    /** Reads one value; a short or broken stream ends in {@link IllegalStateException}. */
    public T readFrom(InputStream in) {
        try {
            return read(in);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("socket data could not be read", e);
        }
    }

    /** Writes one value; a failing stream ends in {@link IllegalStateException}. */
    @SuppressWarnings("unchecked")
    public void writeTo(Object value, OutputStream out) {
        try {
            write((T) value, out);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("socket data could not be written", e);
        }
    }

    /** The class of the values, as the subclass declares it, or Object when it can't be told. */
    public Class<?> valueType() {
        for (Class<?> c = getClass(); c != null && c != BaseParser.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseParser.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class<?>) arg : Object.class;
            }
        }
        return Object.class;
    }

    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            int n = in.read(bytes, offset, length - offset);
            if (n < 0) {
                throw new EOFException("expected " + length + " bytes, got " + offset);
            }
            offset += n;
        }
        return bytes;
    }

    /** Reads a little-endian number of the given size in bytes (1 to 8). */
    public static long readNumber(InputStream in, int size) throws IOException {
        byte[] bytes = readBytes(in, size);
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Writes the low bytes of a number, little-endian. */
    public static void writeNumber(OutputStream out, long value, int size) throws IOException {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
