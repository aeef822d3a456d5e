/*
 * Outside code: a stand-in for the live media library (com.avmedialivelib), which no registry
 * serves, written from its callers in this project.
 */
package com.avmedialivelib;

import android.util.Log;

/**
 * Stand-in for the native encoder and stream writer. This build has no encoder or pusher: the
 * parameters are kept, but initialising fails and every write and track call answers with an
 * error code, so callers take their own failure paths.
 */
public class AVMediaLiveContext {

    private static final String TAG = "AVMediaLiveContext";
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final String url;
    private final AVMediaLiveMessageHandler messageHandler;
    private IAVMediaLibAudioTrackHandler audioTrackHandler;
    private int hlsSaveFileValue;
    private int videoWidth;
    private int videoHeight;
    private int videoBitrate;
    private int frameRate;
    private int keyFrameInterval;
    private int videoSourceType;
    private int colorSpace;
    private Object sharedEglContext;
    private int audioChannels;
    private int audioSampleRate;
    private int audioBitsPerSample;
    private int audioBitrate;
    private boolean frameCapture;
    private int reconnectRetries;
    private int reconnectInterval;
    private int paused;

    public AVMediaLiveContext(String url, AVMediaLiveMessageHandler messageHandler) {
        this.url = url;
        this.messageHandler = messageHandler;
    }

    public void registerAudioTrackHandler(IAVMediaLibAudioTrackHandler handler) {
        this.audioTrackHandler = handler;
    }

    public void setHlsSaveFileValue(int value) {
        this.hlsSaveFileValue = value;
    }

    public void setVideoEncodeParams(int width, int height, int bitrate, int frameRate,
                                     int keyFrameInterval, int sourceType) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoBitrate = bitrate;
        this.frameRate = frameRate;
        this.keyFrameInterval = keyFrameInterval;
        this.videoSourceType = sourceType;
    }

    public void setVideoRenderSharedEGLContext(Object eglContext) {
        this.sharedEglContext = eglContext;
    }

    public void setVideoColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public void setAudioParams(int channels, int sampleRate, int bitsPerSample, int bitrate,
                               boolean frameCapture) {
        this.audioChannels = channels;
        this.audioSampleRate = sampleRate;
        this.audioBitsPerSample = bitsPerSample;
        this.audioBitrate = bitrate;
        this.frameCapture = frameCapture;
    }

    public void setReconnectParams(int retries, int interval) {
        this.reconnectRetries = retries;
        this.reconnectInterval = interval;
    }

    /**
     * @return 0 on success; here always the not-available error
     */
    public int InitMediaContext(int writerMode, int containerType, int saveMode) {
        Log.w(TAG, "no media encoder in this build, cannot write " + url);
        return ERROR_NOT_AVAILABLE;
    }

    public int writeVideoFrame(byte[] data, int format, int size, boolean keyFrame,
                               boolean config, long pts, long dts) {
        return ERROR_NOT_AVAILABLE;
    }

    public int writeAudioFrame(byte[] data, int size, boolean config, long pts) {
        return ERROR_NOT_AVAILABLE;
    }

    public int _avaddAudioTrack(int sampleRate, int channels, int bitsPerSample) {
        return ERROR_NOT_AVAILABLE;
    }

    public int _avdeleteAudioTrack(int index) {
        return ERROR_NOT_AVAILABLE;
    }

    public int _avsetMixedMicSourceVolume(float volume) {
        return ERROR_NOT_AVAILABLE;
    }

    public int _avchangeInputColorSpace(int colorSpace) {
        return ERROR_NOT_AVAILABLE;
    }

    public int _avsetPause(int pause) {
        this.paused = pause;
        return 0;
    }

    public int _avrefreshVideoGOP() {
        return ERROR_NOT_AVAILABLE;
    }

    /**
     * @return the number of segments written, none here
     */
    public int _avgetSegmentCount() {
        return 0;
    }

    public boolean setPushRate(float rate) {
        return false;
    }

    public void close() {
        audioTrackHandler = null;
    }
}
