package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Receives the record (a social post with its video) that RecordLoader fetched, or why it could
 * not be fetched.
 */
public interface SmallVideoCallback {

    void onRecordLoaded(RecordEntity record);

    /** The server refused the request; msg says why. */
    void onRecordLoadFailed(String msg);

    /** The request failed on the network. */
    void onRecordLoadFailed();
}
