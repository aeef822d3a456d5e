package com.elveza.android.sdk.net.socket.protocol.p5203;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.Protocol5065;

/**
 * Quote permission login at the level-2 server (protocol 5203): the request and answer of
 * {@link Protocol5065}, sent to another server.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5203)
public class Protocol5203 extends Protocol5065 {
}
