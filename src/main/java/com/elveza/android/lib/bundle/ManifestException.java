package com.elveza.android.lib.bundle;

/**
 * A bundle manifest could not be addressed, fetched or read.
 */
public class ManifestException extends Exception {

    public ManifestException(String message) {
        super(message);
    }

    public ManifestException(String message, Throwable cause) {
        super(message, cause);
    }
}
