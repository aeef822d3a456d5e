package com.elveza.recognize.callback;

import com.elveza.recognize.beans.RecogResult;

/**
 * Receives a recognition result from the manager.
 */
public interface RecognizeCallback {

    void onResult(RecogResult result);
}
