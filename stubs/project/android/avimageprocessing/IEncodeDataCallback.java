/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing;

import com.elveza.avemlivesdkandroid.media.EncodeFrameType;

/**
 * Stand-in: receives encoded H.264 data from a hardware encoder ({@link d}).
 */
public interface IEncodeDataCallback {

    void a(byte[] data, int size, EncodeFrameType frameType, long timeStamp);
}
