package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A record of fields in a fixed order: reads each field's value with its parser into a
 * {@link DataBundle}, and writes the bundle's values back in the same order.
 */
public class StructParser extends BaseParser<DataBundle> {

    private final SocketField<?, ?>[] fields;

    protected StructParser(SocketField<?, ?>[] fields) {
        this.fields = fields;
    }

    public static StructParser of(SocketField<?, ?>... fields) {
        return new StructParser(fields);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public DataBundle read(InputStream in) {
        DataBundle bundle = new DataBundle();
        for (SocketField<?, ?> field : fields) {
            bundle.put((DataKey) field, field.getParser().readFrom(in));
        }
        return bundle;
    }

    @Override
    public void write(DataBundle bundle, OutputStream out) {
        for (SocketField<?, ?> field : fields) {
            field.getParser().writeTo(bundle.get(field), out);
        }
    }
}
