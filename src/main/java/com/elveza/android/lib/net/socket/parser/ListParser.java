package com.elveza.android.lib.net.socket.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A run of values read by one element parser into a list. Its length is either fixed, read first
 * with a length parser ({@link #withLength}), or, without either, the rest of the input.
 *
 * @param <T> the type of the elements
 */
public class ListParser<T> extends BaseParser<List<T>> {

    private final BaseParser<T> elementParser;
    private final int count;
    private final BaseParser<? extends Number> lengthParser;

    protected ListParser(BaseParser<T> elementParser, int count, BaseParser<? extends Number> lengthParser) {
        this.elementParser = elementParser;
        this.count = count;
        this.lengthParser = lengthParser;
    }

    /** Elements up to the end of the input. */
    public static <T> ListParser<T> of(BaseParser<T> elementParser) {
        return new ListParser<T>(elementParser, -1, null);
    }


    /** Exactly count elements. */
    public static <T> ListParser<T> of(int count, BaseParser<T> elementParser) {
        return new ListParser<T>(elementParser, count, null);
    }

    /** The same elements, preceded on the wire by their number, read with the given parser. */
    public ListParser<T> withLength(BaseParser<? extends Number> lengthParser) {
        return new ListParser<T>(elementParser, -1, lengthParser);
    }

    @Override
    public List<T> read(InputStream in) {
        int n = count;
        if (lengthParser != null) {
            n = lengthParser.readFrom(in).intValue();
        }
        List<T> list = new ArrayList<T>(Math.max(n, 0));
        try {
            for (int i = 0; n < 0 ? in.available() > 0 : i < n; i++) {
                list.add(elementParser.readFrom(in));
            }
        } catch (IOException e) {
            throw new IllegalStateException("socket data could not be read", e);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(List<T> list, OutputStream out) {
        if (lengthParser != null) {
            ((BaseParser) lengthParser).writeTo(lengthValue(list.size()), out);
        }
        for (T element : list) {
            elementParser.writeTo(element, out);
        }
    }

    /** The length in the number type the length parser reads. */
    private Number lengthValue(int length) {
        Class<?> type = lengthParser.valueType();
        if (type == Short.class) {
            return (short) length;
        }
        if (type == Byte.class) {
            return (byte) length;
        }
        if (type == Long.class) {
            return (long) length;
        }
        return length;
    }
}
