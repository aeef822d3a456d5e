package com.elveza.android.lib.net.socket;

import com.elveza.android.data.DataBundle;

/**
 * The context of one socket request, handed to its codec: the values the socket layer keeps
 * beside the request body, such as the header and extra settings, under their keys.
 */
public class SocketContext extends DataBundle {
}
