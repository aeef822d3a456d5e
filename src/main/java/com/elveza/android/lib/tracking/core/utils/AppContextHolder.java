package com.elveza.android.lib.tracking.core.utils;

/**
 * The application context for the tracking library: the one the app registers at start
 * (see {@link com.elveza.android.util.AppContextHolder}), which {@code TrackManager.start} also sets.
 */
public class AppContextHolder extends com.elveza.android.util.AppContextHolder {
}
