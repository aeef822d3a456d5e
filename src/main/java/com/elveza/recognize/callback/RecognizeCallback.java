package com.elveza.recognize.callback;

import com.elveza.recognize.beans.RecogResult;

/**
 * Receives a recognition result. Implement either method: the manager calls onResult, which
 * hands on to onRecognized.
 */
public interface RecognizeCallback {

    default void onResult(RecogResult result) {
        onRecognized(result);
    }

    default void onRecognized(RecogResult result) {
    }
}
