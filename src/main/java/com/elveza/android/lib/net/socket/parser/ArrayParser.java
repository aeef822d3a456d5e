package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Like {@link ListParser}, but hands the values over as an array whose element type is the class
 * the values have in common.
 *
 * @param <T> the type of the elements
 */
public class ArrayParser<T> extends BaseParser<T[]> {

    private final ListParser<T> listParser;
    private final BaseParser<T> elementParser;

    protected ArrayParser(ListParser<T> listParser, BaseParser<T> elementParser) {
        this.listParser = listParser;
        this.elementParser = elementParser;
    }

    /** Elements up to the end of the input. */
    public static <T> ArrayParser<T> of(BaseParser<T> elementParser) {
        return new ArrayParser<T>(ListParser.of(elementParser), elementParser);
    }

    /** Exactly count elements. */
    public static <T> ArrayParser<T> of(int count, BaseParser<T> elementParser) {
        return new ArrayParser<T>(ListParser.of(count, elementParser), elementParser);
    }

    /** The same elements, preceded on the wire by their number, read with the given parser. */
    public ArrayParser<T> withLength(BaseParser<? extends Number> lengthParser) {
        return new ArrayParser<T>(listParser.withLength(lengthParser), elementParser);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] read(InputStream in) {
        List<T> list = listParser.read(in);
        Class<?> type = null;
        for (T element : list) {
            if (element == null) {
                continue;
            }
            if (type == null) {
                type = element.getClass();
            }
            while (!type.isInstance(element)) {
                type = type.getSuperclass();
            }
        }
        if (type == null) {
            type = elementParser.valueType();
        }
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    @Override
    public void write(T[] array, OutputStream out) {
        listParser.write(Arrays.asList(array), out);
    }
}
