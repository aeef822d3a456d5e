package com.elveza.android.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of typed values under {@link DataKey}s, the container in which the quote protocols hand
 * over their decoded fields. Nested bundles are stored as values themselves.
 */
public class DataBundle implements Cloneable {

    private LinkedHashMap<DataKey<?>, Object> values = new LinkedHashMap<DataKey<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataKey<T> key) {
        return (T) values.get(key);
    }

    /** The value under the key, or the given default when the key is absent or null. */
    public <T> T get(DataKey<T> key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public <T> DataBundle put(DataKey<T> key, T value) {
        values.put(key, value);
        return this;
    }

    public DataBundle putAll(DataBundle other) {
        if (other != null) {
            values.putAll(other.values);
        }
        return this;
    }

    /**
     * Copies the other bundle into this one; where both hold a bundle under the same key the two
     * are merged in turn instead of replaced.
     */
    public DataBundle merge(DataBundle other) {
        if (other == null) {
            return this;
        }
        for (Map.Entry<DataKey<?>, Object> entry : other.values.entrySet()) {
            Object mine = values.get(entry.getKey());
            if (mine instanceof DataBundle && entry.getValue() instanceof DataBundle) {
                ((DataBundle) mine).merge((DataBundle) entry.getValue());
            } else {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    /** A copy whose nested bundles are copied as well. */
    @Override
    public Object clone() {
        DataBundle copy;
        try {
            copy = (DataBundle) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.values = new LinkedHashMap<DataKey<?>, Object>();
        for (Map.Entry<DataKey<?>, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.values.put(entry.getKey(), value instanceof DataBundle ? ((DataBundle) value).clone() : value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
