package com.elveza.android.data;

/**
 * A value of a protocol enum: gives the number that the enum constant stands for on the wire.
 *
 * @param <T> the type of the wire value
 */
public interface DataCallback<T> {

    T toValue();
}
