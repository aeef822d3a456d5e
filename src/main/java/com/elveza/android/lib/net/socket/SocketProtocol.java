package com.elveza.android.lib.net.socket;

/**
 * A {@link SocketCodec} under the name some protocols give it.
 */
public abstract class SocketProtocol extends SocketCodec {
}
