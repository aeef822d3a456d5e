package com.elveza.android.sdk.net.socket.job.callback;

import com.elveza.android.data.DataBundle;

/**
 * Brings a socket job's request up to date right before each time it is sent.
 */
public interface RequestUpdater {

    void update(DataBundle request);
}
