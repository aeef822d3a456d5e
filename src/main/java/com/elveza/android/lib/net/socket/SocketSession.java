package com.elveza.android.lib.net.socket;

/**
 * A {@link SocketContext} under the name some protocols give it.
 */
public class SocketSession extends SocketContext {

    /** The context itself when it is a session, else a session holding the same values. */
    public static SocketSession of(SocketContext context) {
        if (context instanceof SocketSession) {
            return (SocketSession) context;
        }
        SocketSession session = new SocketSession();
        if (context != null) {
            session.putAll(context);
        }
        return session;
    }
}
