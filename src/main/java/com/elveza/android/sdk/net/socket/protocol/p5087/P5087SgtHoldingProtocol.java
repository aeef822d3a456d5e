package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * The Shenzhen connect holding series of protocol 5087: the request and answer of {@link P5087Protocol} for series 3.
 */
public class P5087SgtHoldingProtocol extends P5087Protocol {

    public P5087SgtHoldingProtocol() {
        super(3);
    }
}
