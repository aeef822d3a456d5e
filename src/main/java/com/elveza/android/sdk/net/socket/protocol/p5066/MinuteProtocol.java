package com.elveza.android.sdk.net.socket.protocol.p5066;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;

/**
 * Minute data of a stock for the portfolio trade page (protocol 5066): the request and answer
 * layout of {@link P5095Protocol}.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5066)
public class MinuteProtocol extends P5095Protocol {
}
