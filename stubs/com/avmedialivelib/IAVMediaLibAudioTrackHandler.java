/*
 * Outside code: a stand-in for the live media library (com.avmedialivelib), which no registry
 * serves, written from its callers in this project.
 */
package com.avmedialivelib;

/**
 * Stand-in: marks the owner of the extra audio tracks a media context mixes in.
 */
public interface IAVMediaLibAudioTrackHandler {
}
