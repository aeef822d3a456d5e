package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Reads the {@link Nature} of a protocol: its server type and protocol number.
 */
public final class NatureUtil {

    private NatureUtil() {
    }

    /** The {@link Nature} on the protocol's class or one of its superclasses, or null. */
    public static Nature getNature(Object protocol) {
        if (protocol == null) {
            return null;
        }
        Class<?> type = protocol instanceof Class ? (Class<?>) protocol : protocol.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Nature nature = c.getAnnotation(Nature.class);
            if (nature != null) {
                return nature;
            }
        }
        return null;
    }

    /** The protocol number of a nature: {@code protocolId}, or {@code id} where that is the one given. */
    public static int protocolId(Nature nature) {
        if (nature == null) {
            return 0;
        }
        return nature.protocolId() != 0 ? nature.protocolId() : nature.id();
    }
}
