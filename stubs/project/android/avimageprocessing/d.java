/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing;

import android.util.Log;

/**
 * Stand-in for a hardware video encoder. There is no encoder in this build: it keeps its
 * settings and callback, and never delivers encoded data.
 */
public abstract class d {

    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    private int iFrameInterval;
    private int colorFormat;
    private IEncodeDataCallback callback;

    /** Sets size, frame rate, bit rate and key-frame interval. */
    public void a(int width, int height, int frameRate, int bitrate, int iFrameInterval) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.iFrameInterval = iFrameInterval;
    }

    /** Sets the receiver of encoded data. */
    public void a(IEncodeDataCallback callback) {
        this.callback = callback;
        Log.w("AVEncoder", "no hardware encoder in this build, no data will be encoded");
    }

    /** Sets the input colour format. */
    public void a(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    /** Releases the encoder. */
    public void a() {
        callback = null;
    }
}
