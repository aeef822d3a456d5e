package com.elveza.avemlivesdkandroid.media;

/**
 * Kind of an encoded H.264 buffer: codec config (SPS and PPS), key frame or normal frame.
 */
public enum EncodeFrameType {
    EncodeFrameConfig,
    EncodeFrameKeyFrame,
    EncodeFrameNormalFram
}
