package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A field sent as its numeric id: the id is read and written with the id parser, and the
 * {@link Registry} maps ids to fields and back.
 */
public class FieldIdParser extends BaseParser<SocketField<?, ?>> {

    /**
     * The ids of a protocol's fields. Numeric ids compare by value, whatever their number type.
     *
     * @param <K> the type of the ids
     */
    public static class Registry<K> {
        private final Map<Object, SocketField<?, ?>> fields = new ConcurrentHashMap<>();
        private final Map<SocketField<?, ?>, K> ids = new ConcurrentHashMap<>();

        /** Records the field under the id and hands the field back. */
        public <F extends SocketField<?, ?>> F register(K id, F field) {
            fields.put(normalize(id), field);
            ids.put(field, id);
            return field;
        }

        public SocketField<?, ?> getField(Object id) {
            return fields.get(normalize(id));
        }

        public K getId(SocketField<?, ?> field) {
            return ids.get(field);
        }

        private static Object normalize(Object id) {
            return id instanceof Number ? (Object) ((Number) id).longValue() : id;
        }
    }

    private final Registry<?> registry;
    private final BaseParser<?> idParser;

    protected FieldIdParser(Registry<?> registry, BaseParser<?> idParser) {
        this.registry = registry;
        this.idParser = idParser;
    }

    public static FieldIdParser of(Registry<?> registry, BaseParser<?> idParser) {
        return new FieldIdParser(registry, idParser);
    }

    @Override
    protected SocketField<?, ?> read(InputStream in) throws Exception {
        Object id = idParser.readFrom(in);
        SocketField<?, ?> field = registry.getField(id);
        if (field == null) {
            throw new IllegalStateException("unknown field id " + id);
        }
        return field;
    }

    @Override
    protected void write(SocketField<?, ?> field, OutputStream out) throws Exception {
        Object id = registry.getId(field);
        if (id == null) {
            throw new IllegalArgumentException("field " + field + " has no id");
        }
        idParser.writeTo(id, out);
    }
}
