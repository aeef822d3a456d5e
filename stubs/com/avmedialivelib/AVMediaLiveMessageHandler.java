/*
 * Outside code: a stand-in for the live media library (com.avmedialivelib), which no registry
 * serves, written from its callers in this project.
 */
package com.avmedialivelib;

/**
 * Stand-in: told by the media context when its writer has finished.
 */
public interface AVMediaLiveMessageHandler {

    void onWriterReady();
}
