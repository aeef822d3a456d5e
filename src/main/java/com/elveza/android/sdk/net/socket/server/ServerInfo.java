package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.sdk.net.socket.PermissionManager2;

/**
 * One quote server of the server list: its address, whether it is a charged (level-2) or a free
 * server, and the group it serves (see {@link com.elveza.android.sdk.net.socket.EmSocketManager}'s
 * filters). The charge tag is the server list section it came from, {@link #CHARGED} or
 * {@link #FREE}.
 */
public class ServerInfo {

    public static final String CHARGED = "[yd_p]";
    public static final String FREE = "[yd_f]";

    public final String ip;
    public final short port;
    public final String chargeTag;
    public final String groupTag;
    volatile boolean connected;

    public ServerInfo(String ip, short port, String chargeTag, String groupTag) {
        this.ip = ip;
        this.port = port;
        this.chargeTag = chargeTag;
        this.groupTag = groupTag;
    }

    /** True when the last answer of protocol 5084 said the client is on the mainland. */
    public static boolean isMainlandServer() {
        return PermissionManager2.isLandIP();
    }

    public boolean isCharged() {
        return CHARGED.equals(chargeTag);
    }


    public boolean isFree() {
        return FREE.equals(chargeTag);
    }

    /** Whether a connection to this server is open at present. */
    public boolean isConnected() {
        return connected;
    }

    /** The address the server is reached at. */
    public ServerInfo getAddress() {
        return this;
    }

    /** The port as the unsigned number it stands for. */
    public int getPort() {
        return port & 0xFFFF;
    }

    @Override
    public String toString() {
        return ip + ":" + getPort() + (isCharged() ? "(charged)" : "(free)") + "/" + groupTag;
    }
}
