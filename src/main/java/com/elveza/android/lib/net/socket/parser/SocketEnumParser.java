package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * An enum sent as its wire value: each constant answers its value from {@code toValue()}, and the
 * value is read and written with the given value parser.
 *
 * @param <E> the enum
 * @param <V> the type of the wire value
 */
public class SocketEnumParser<E extends Enum<E>, V> extends BaseParser<E> {

    private final Class<E> enumType;
    private final BaseParser<?> valueParser;

    protected SocketEnumParser(Class<E> enumType, BaseParser<?> valueParser) {
        this.enumType = enumType;
        this.valueParser = valueParser;
    }

    public static <E extends Enum<E>, V> SocketEnumParser<E, V> of(Class<E> enumType, BaseParser<?> valueParser) {
        return new SocketEnumParser<E, V>(enumType, valueParser);
    }

    /** The constant whose wire value equals the given one (numbers compare by value), or null. */
    public static <E extends Enum<E>> E fromValue(Class<E> enumType, Object value) {
        for (E constant : enumType.getEnumConstants()) {
            Object v = valueOf(constant);
            if (v == null ? value == null : v instanceof Number && value instanceof Number
                    ? ((Number) v).longValue() == ((Number) value).longValue() : v.equals(value)) {
                return constant;
            }
        }
        return null;
    }


    /** The wire value of a constant, from its {@code toValue()}. */
    public static Object valueOf(Enum<?> constant) {
        try {
            Method method = constant.getDeclaringClass().getMethod("toValue");
            method.setAccessible(true);
            return method.invoke(constant);
        } catch (Exception e) {
            throw new IllegalArgumentException(constant.getDeclaringClass().getName() + " has no toValue()", e);
        }
    }

    @Override
    protected E read(InputStream in) throws Exception {
        return fromValue(enumType, valueParser.readFrom(in));
    }

    @Override
    protected void write(E value, OutputStream out) throws Exception {
        valueParser.writeTo(valueOf(value), out);
    }
}
