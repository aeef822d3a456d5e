package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;

/**
 * The column ids of a quote protocol, which also serve as the sort field numbers of its lists:
 * maps a number to its column and a column to its number. The pages call the two directions by
 * several names.
 */
public class FieldIdMapper extends FieldIdParser.Registry<Short> {

    /** The column with the given number, or null. */
    public SocketField<?, ?> fromShort(Short id) {
        return id == null ? null : getField(id);
    }


    /** The number of the column, or null when it has none. */
    public Short get(SocketField<?, ?> field) {
        return field == null ? null : getId(field);
    }

    public Short idOf(SocketField<?, ?> field) {
        return get(field);
    }

    public Short toSortId(SocketField<?, ?> field) {
        return get(field);
    }

    public Short getSortValue(SocketField<?, ?> field) {
        return get(field);
    }

    public Short lookup(SocketField<?, ?> field) {
        return get(field);
    }

    public Short map(SocketField<?, ?> field) {
        return get(field);
    }

    public Short getCode(SocketField<?, ?> field) {
        return get(field);
    }
}
