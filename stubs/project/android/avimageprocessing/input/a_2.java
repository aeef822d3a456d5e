/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

import android.util.Log;

import java.security.InvalidParameterException;

import project.android.avimageprocessing.output.k;

/**
 * Stand-in for the microphone source. There is no audio capture in this build: starting it
 * fails and the callback hears status -1.
 */
public class a_2 {

    private static boolean p2pEnabled;

    private final int channels;
    private final int sampleRate;
    private final int bitDepth;
    private boolean paused;
    private k callback;
    private c listener;
    private boolean mixing;

    public a_2(int channels, int sampleRate, int bitDepth) {
        if (channels < 1 || channels > 2 || sampleRate <= 0 || (bitDepth != 8 && bitDepth != 16)) {
            throw new InvalidParameterException("bad audio format " + channels + "/" + sampleRate + "/" + bitDepth);
        }
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
    }

    /** Turns peer-to-peer mixing on for every source. */
    public static void b(boolean enabled) {
        p2pEnabled = enabled;
    }

    /** Pauses or resumes delivery. */
    public void a(boolean paused) {
        this.paused = paused;
    }

    /** Sets the receiver of captured PCM. */
    public void a(k callback) {
        this.callback = callback;
    }

    /** Sets the listener that may mix the PCM. */
    public void a(c listener, boolean mixing) {
        this.listener = listener;
        this.mixing = mixing;
    }

    /** Starts capturing; returns false, no microphone is available here. */
    public boolean a() {
        Log.w("AudioSource", "no audio capture in this build");
        if (callback != null) {
            callback.a(-1);
        }
        return false;
    }

    /** Stops capturing. */
    public void b() {
        callback = null;
        listener = null;
    }
}
