package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;

/**
 * The keys of a {@link SocketJob}'s response under the name some callers use.
 */
public final class SocketJobKeys {

    /** The request the response answers ({@link SocketJob#REQUEST}). */
    public static final DataKey<DataBundle> REQUEST = SocketJob.REQUEST;

    private SocketJobKeys() {
    }
}
