package com.elveza.android.display.model;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * Contract for handlers that claim matching response events and can cancel their pending request.
 */
public interface CancellableHandler {
    boolean handleEvent(ResponseEvent event);

    void cancelRequest();
}
