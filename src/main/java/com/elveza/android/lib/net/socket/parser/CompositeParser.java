package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * A {@link StructParser} under the name some codecs give it.
 */
public class CompositeParser extends StructParser {

    protected CompositeParser(SocketField<?, ?>[] fields) {
        super(fields);
    }

    public static CompositeParser of(SocketField<?, ?>... fields) {
        return new CompositeParser(fields);
    }
}
