package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout that most quote protocols share. A request is the protocol number, the push type
 * (a subscription unless the caller asks for one answer) and the protocol's request fields in
 * order. An answer is the protocol number and the protocol's head fields in order, followed, for
 * each of its row keys, by a row count (unsigned 16 bits) and that many rows. A row holds the
 * columns that the answer's column list names (the list the request sent and the answer repeats),
 * or, in a protocol without a column list, all its row fields in order; a protocol with a column
 * list and no row keys answers one such row, whose values stand in the answer itself. The answer also gets the
 * push and error flags that the socket layer keeps in the request's context.
 */
public abstract class QuoteTableCodec extends SocketCodec implements CommonProtocolFields {

    private static final SocketField<?, ?>[] NONE = new SocketField<?, ?>[0];

    /** The fields that follow the push type in a request. */
    protected abstract SocketField<?, ?>[] requestFields();

    /** The fields that follow the protocol number in an answer, before its rows. */
    protected abstract SocketField<?, ?>[] headFields();

    /** The head field holding the columns of each row, or null for fixed rows. */
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return null;
    }

    /** The columns of each row in a protocol without a column list. */
    protected SocketField<?, ?>[] rowFields() {
        return NONE;
    }

    /** The keys the row lists of an answer are put under, in the order they come. */
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[0];
    }

    /** Whether the rows under the key are handed over as an array rather than a list. */
    protected boolean isArrayKey(DataKey<?> key) {
        return false;
    }

    /** Whether the key holds one row, the first of its list (an empty row when there is none). */
    protected boolean isSingleRowKey(DataKey<?> key) {
        return false;
    }

    /** An enum field sent as its signed 16-bit value; a request that leaves it out sends 0. */
    protected static <E extends Enum<E>> SocketEnumParser<E, Short> enumField(Class<E> type) {
        return new SocketEnumParser<E, Short>(type, Int16Parser.INSTANCE) {
            @Override
            protected void write(E value, OutputStream out) throws Exception {
                if (value == null) {
                    Int16Parser.INSTANCE.writeTo((short) 0, out);
                } else {
                    super.write(value, out);
                }
            }
        };
    }

    @Override
    public Object encode(SocketSession session, Object request) {
        DataBundle body = request == null ? new DataBundle() : (DataBundle) ((DataBundle) request).clone();
        if (body.get(protocolId) == null) {
            body.put(protocolId, NatureUtil.protocolId(NatureUtil.getNature(this)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(body, out, protocolId, PUSH_TYPE);
        write(body, out, requestFields());
        return out.toByteArray();
    }

    @Override
    public Object decode(SocketSession session, Object response) {
        return parse(session, (byte[]) response);
    }

    /** Reads an answer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataBundle parse(DataBundle context, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        DataBundle body = StructParser.of(protocolId).read(in);
        body.putAll(StructParser.of(headFields()).read(in));
        SocketField<?, ?>[] columns = columnList() == null ? null : body.get(columnList());
        StructParser row = StructParser.of(columns != null ? columns : rowFields());
        if (rowKeys().length == 0 && columns != null) {
            body.putAll(row.read(in));
        }
        for (DataKey<?> key : rowKeys()) {
            List<DataBundle> rows = ListParser.of(row).withLength(UInt16Parser.INSTANCE).read(in);
            if (isSingleRowKey(key)) {
                body.put((DataKey) key, rows.isEmpty() ? new DataBundle() : rows.get(0));
            } else {
                body.put((DataKey) key, isArrayKey(key) ? rows.toArray(new DataBundle[0]) : rows);
            }
        }
        return ExtraField.copyFlags(context, body);
    }

    /** Writes the fields of the bundle in order; a field the caller left out is sent as zero or empty. */
    private void write(DataBundle body, ByteArrayOutputStream out, SocketField<?, ?>... fields) {
        for (SocketField<?, ?> field : fields) {
            Object value = body.get(field);
            BaseParser<Object> parser = field.getParser();
            if (value == null) {
                value = emptyValue(parser);
                if (value == null && !(parser instanceof SocketEnumParser)) {
                    throw new IllegalArgumentException("request field " + field + " is not set");
                }
            }
            parser.writeTo(value instanceof Number ? toType((Number) value, parser.valueType()) : value, out);
        }
    }

    /** A number in the number class the parser writes, so that a request may hold any number type. */
    private static Object toType(Number value, Class<?> type) {
        if (type == Byte.class) {
            return value.byteValue();
        }
        if (type == Short.class) {
            return value.shortValue();
        }
        if (type == Integer.class) {
            return value.intValue();
        }
        if (type == Long.class) {
            return value.longValue();
        }
        return value;
    }

    private static Object emptyValue(BaseParser<Object> parser) {
        if (parser instanceof ArrayParser) {
            return new Object[0];
        }
        if (parser instanceof ListParser) {
            return new ArrayList<Object>();
        }
        Class<?> type = parser.valueType();
        if (type == Byte.class) {
            return (byte) 0;
        }
        if (type == Short.class) {
            return (short) 0;
        }
        if (type == Integer.class) {
            return 0;
        }
        if (type == Long.class) {
            return 0L;
        }
        if (type == String.class || type == byte[].class) {
            return type == String.class ? "" : new byte[0];
        }
        return null;
    }
}
