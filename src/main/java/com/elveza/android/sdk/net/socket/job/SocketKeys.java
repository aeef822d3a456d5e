package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;

/**
 * The keys of a {@link SocketJob}'s response under the name some callers use.
 */
public final class SocketKeys {

    /** What the answer was asked with: the request ({@link SocketJob#REQUEST}). */
    public static final DataKey<DataBundle> RESPONSE_HEADER = SocketJob.REQUEST;

    private SocketKeys() {
    }
}
