package com.elveza.android.lib.h5.util;

/**
 * The H5 container log under the name the page loggers use.
 */
public final class H5LibLog extends H5Log {
    private H5LibLog() {
    }
}
