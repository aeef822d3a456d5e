package com.elveza.android.sdk.net.socket.protocol.nature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a socket protocol class with the kind of server that answers it and its protocol number.
 * Protocols give the number either as {@code protocolId} or as {@code id};
 * {@link com.elveza.android.sdk.net.socket.protocol.NatureUtil#protocolId(Nature)} reads whichever is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Nature {

    /** The servers a protocol is sent to. */
    enum ServerType {
        /** quote server for Hong Kong, US and futures markets */
        WINDOWS,
        /** quote server for the Shanghai and Shenzhen markets */
        LINUX,
        /** history (K line, broker history) server */
        HISTORY
    }

    ServerType serverType();

    int protocolId() default 0;

    int id() default 0;
}
