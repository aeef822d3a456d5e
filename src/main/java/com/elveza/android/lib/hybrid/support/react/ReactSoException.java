package com.elveza.android.lib.hybrid.support.react;

/**
 * The native libraries of React could not be prepared or loaded.
 */
public class ReactSoException extends Exception {
    public ReactSoException(String message, Throwable cause) {
        super(message, cause);
    }
}
