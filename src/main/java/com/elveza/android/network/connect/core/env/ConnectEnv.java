package com.elveza.android.network.connect.core.env;

import com.elveza.android.network.connect.http.client.NetworkConnector;

/**
 * The environment of the network layer: the application context it was started with.
 */
public final class ConnectEnv {

    private ConnectEnv() {
    }

    /** The context of {@link NetworkConnector#init}, or null before the network is set up. */
    public static android.content.Context getContext() {
        return NetworkConnector.getContext();
    }
}
