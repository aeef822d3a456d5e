package com.elveza.android.lib.h5.log;

import com.elveza.android.lib.h5.util.H5Log;

/**
 * The H5 container log under the name the hybrid handlers use.
 */
public final class H5Logger extends H5Log {
    private H5Logger() {
    }
}
