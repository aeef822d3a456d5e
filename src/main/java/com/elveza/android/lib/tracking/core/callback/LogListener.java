package com.elveza.android.lib.tracking.core.callback;

import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

/**
 * Told of each event the library records; every method has an empty default.
 */
public interface LogListener {

    default void onEvent(AppTrackEventEntity.Event event) {
    }
}
