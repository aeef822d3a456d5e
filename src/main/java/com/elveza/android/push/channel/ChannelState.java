package com.elveza.android.push.channel;

/**
 * The push channel in use (the phone maker's MiPush or the app's own) and whether it holds a
 * registration, so that pushes can reach this device.
 */
public final class ChannelState {

    public static final String MIPUSH = "MiPush";
    public static final String EMPUSH = "EmPush";

    private final String name;
    private final boolean connected;

    public ChannelState(String name, boolean connected) {
        this.name = name;
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMiPush() {
        return MIPUSH.equals(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
