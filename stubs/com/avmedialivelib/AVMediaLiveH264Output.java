/*
 * Outside code: a stand-in for the live media library (com.avmedialivelib), which no registry
 * serves, written from its callers in this project.
 */
package com.avmedialivelib;

/**
 * Stand-in: a consumer of encoded H.264 NAL units and of raw YUV frames; a consumer that takes
 * only one kind drops the other.
 */
public interface AVMediaLiveH264Output {

    default void sendH264Buffer(byte[] buffer, int size, int width, int height, int nalType) {
    }

    default void sendYUVBuffer(byte[] buffer, int size, int index) {
    }
}
