package com.elveza.android.data;

/**
 * A typed key of a {@link DataBundle}. Keys compare by identity: two keys made with the same name
 * are different keys, so the name only serves to describe the key. Protocol fields extend it, so a
 * decoded field is read from a bundle under the field itself.
 *
 * @param <T> the type of the value stored under this key
 */
public class DataKey<T> {

    private final String name;

    protected DataKey(String name) {
        this.name = name;
    }

    public static <T> DataKey<T> of(String name) {
        return new DataKey<T>(name);
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<T>(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
