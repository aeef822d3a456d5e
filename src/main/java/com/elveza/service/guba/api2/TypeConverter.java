/*
 * Pairs input and output Class objects so values can be cast at runtime; each cast throws
 * ClassCastException on a wrong type and returns null unchanged.
 */
package com.elveza.service.guba.api2;

public final class TypeConverter<I, O> {

    private Class<I> inputType;
    private Class<O> outputType;

    public TypeConverter(Class<I> inType, Class<O> outType) {
        inputType = inType;
        outputType = outType;
    }

    public I castInput(Object o) {
        return inputType.cast(o);
    }

    public O castOutput(Object o) {
        return outputType.cast(o);
    }
}
