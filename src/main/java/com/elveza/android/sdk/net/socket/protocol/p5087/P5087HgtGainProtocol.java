package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * The Shanghai connect gain series of protocol 5087: the request and answer of {@link P5087Protocol} for series 1.
 */
public class P5087HgtGainProtocol extends P5087Protocol {

    public P5087HgtGainProtocol() {
        super(1);
    }
}
