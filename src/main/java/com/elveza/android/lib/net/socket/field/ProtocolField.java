package com.elveza.android.lib.net.socket.field;

import com.elveza.android.lib.net.socket.parser.BaseParser;

/**
 * A {@link SocketField} under the name some protocols give it.
 */
public class ProtocolField<T, P> extends SocketField<T, P> {

    protected ProtocolField(String name, BaseParser<?> parser) {
        super(name, parser);
    }

    public static <T, P> ProtocolField<T, P> of(String name, BaseParser<?> parser) {
        return new ProtocolField<T, P>(name, parser);
    }
}
