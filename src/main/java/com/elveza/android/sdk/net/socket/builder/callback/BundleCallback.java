package com.elveza.android.sdk.net.socket.builder.callback;

import com.elveza.android.data.DataBundle;

/**
 * Takes the answer of a socket job that succeeded.
 */
public interface BundleCallback {

    void onCallback(DataBundle response);
}
