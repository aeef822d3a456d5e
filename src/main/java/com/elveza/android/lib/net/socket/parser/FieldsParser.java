package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * A {@link StructParser} under the name some protocols give it.
 */
public class FieldsParser extends StructParser {

    protected FieldsParser(SocketField<?, ?>[] fields) {
        super(fields);
    }

    public static FieldsParser of(SocketField<?, ?>... fields) {
        return new FieldsParser(fields);
    }
}
