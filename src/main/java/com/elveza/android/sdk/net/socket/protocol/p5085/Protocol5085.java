package com.elveza.android.sdk.net.socket.protocol.p5085;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5084.Protocol5084;

/**
 * Client and server address check of the level-2 server (protocol 5085), with the fields of 5084.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5085)
public class Protocol5085 extends Protocol5084 {
}
