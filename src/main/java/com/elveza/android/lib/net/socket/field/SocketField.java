package com.elveza.android.lib.net.socket.field;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.parser.BaseParser;

/**
 * A field of a socket protocol: a {@link DataKey} under which its value stands in a bundle, and
 * the parser that reads and writes the value on the wire.
 *
 * @param <T> the type of the value
 * @param <P> the type of the parser
 */
public class SocketField<T, P> extends DataKey<T> {

    private final BaseParser<?> parser;

    protected SocketField(String name, BaseParser<?> parser) {
        super(name);
        this.parser = parser;
    }

    public static <T, P> SocketField<T, P> of(String name, BaseParser<?> parser) {
        return new SocketField<T, P>(name, parser);
    }

    @SuppressWarnings("unchecked")
    public BaseParser<Object> getParser() {
        return (BaseParser<Object>) parser;
    }
}
