package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.lib.net.socket.SocketContext;

/**
 * A packet that arrived from a server with no request waiting for it, such as a permission answer
 * the server pushes: its header (protocol number and flags) and its undecoded body.
 */
public class PendingPack {

    public final int protocolId;
    public final SocketContext header;
    public final byte[] body;

    public PendingPack(int protocolId, SocketContext header, byte[] body) {
        this.protocolId = protocolId;
        this.header = header;
        this.body = body;
    }

    @Override
    public String toString() {
        return "PendingPack[" + protocolId + ", " + (body == null ? 0 : body.length) + " bytes]";
    }
}
