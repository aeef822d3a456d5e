package com.elveza.core.error;

import com.elveza.core.event.EventDispatcher;

/**
 * The hint shown for a failed request: the localized text for a known error code, otherwise the
 * message the request came back with.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        return EventDispatcher.getErrorMessage(errorCode, defaultMessage);
    }

}
