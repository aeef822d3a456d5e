package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * The Shenzhen connect gain series of protocol 5087: the request and answer of {@link P5087Protocol} for series 2.
 */
public class P5087SgtGainProtocol extends P5087Protocol {

    public P5087SgtGainProtocol() {
        super(2);
    }
}
