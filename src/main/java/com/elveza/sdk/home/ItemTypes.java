package com.elveza.sdk.home;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该项对应的 styleType
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemTypes {
    /**
     * The infoType values the annotated parser handles. FlowItemParser reads them at runtime,
     * which needs RUNTIME retention.
     */
    int[] types() default {};

    /** Another name for {@link #types()}; a parser gives one or the other. */
    int[] value() default {};
}
