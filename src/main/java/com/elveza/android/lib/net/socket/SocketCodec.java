package com.elveza.android.lib.net.socket;

/**
 * Turns the request of one socket protocol into the bytes sent, and the bytes received into its
 * response. The socket layer calls {@link #encode(SocketContext, Object)} and
 * {@link #decode(SocketContext, Object)}; a protocol overrides those, their
 * {@code encodeRequest}/{@code decodeResponse} forms, or the forms taking a {@link SocketSession},
 * which the others hand on to. A protocol that overrides none sends and returns the data as it is.
 */
public abstract class SocketCodec {

    public Object encode(SocketContext context, Object request) {
        return encodeRequest(context, request);
    }

    public Object decode(SocketContext context, Object response) {
        return decodeResponse(context, response);
    }

    public Object encodeRequest(SocketContext context, Object request) {
        return encode(SocketSession.of(context), request);
    }

    public Object decodeResponse(SocketContext context, Object response) {
        return decode(SocketSession.of(context), response);
    }

    public Object encode(SocketSession session, Object request) {
        return request;
    }

    public Object decode(SocketSession session, Object response) {
        return response;
    }
}
