package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.job.SocketJob;

/**
 * The keys of a socket job's response under the name some callers use.
 */
public final class SocketResponse {

    /** The decoded body of the answer ({@link SocketJob#BODY}). */
    public static final DataKey<DataBundle> RESULT = SocketJob.BODY;

    private SocketResponse() {
    }
}
