package com.elveza.android.sdk.net.socket.job.callback;

import com.elveza.android.data.DataBundle;

/**
 * Sets the parameters of a socket job's request right before each time it is sent.
 */
public interface ParamSetter {

    void apply(DataBundle request);
}
