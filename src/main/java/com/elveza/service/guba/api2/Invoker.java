/*
 * Declares one generic call that turns an input into an output, typed through a TypeConverter.
 */
package com.elveza.service.guba.api2;

public interface Invoker {
    <I, O> O invoke(TypeConverter<I, O> converter, I input);
}
