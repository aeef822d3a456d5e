package com.elveza.mars.im;

/**
 * A change of the IM long link: 100 connecting, 101 connected. It is an {@link ImEvent}, so the
 * IM event subscribers see it too and can pull state again after a reconnect.
 */
public class ConnectStateEvent extends ImEvent {

    public ConnectStateEvent(int state, String message) {
        super(state, message);
    }
}
