/*
 * Stand-in for the native LAME MP3 encoder (a JNI library that no registry serves and that this
 * build does not ship): it encodes nothing, so the recorder runs and writes an empty file.
 */
package com.elveza.android.audio.util;

/**
 * The MP3 encoder of the voice recorder. This stand-in has no encoder: every call reports that
 * no MP3 bytes were produced.
 */
public final class LameUtil {

    private LameUtil() {
    }

    /**
     * Sets up the encoder; the stand-in has none to set up.
     */
    public static void init(int inSampleRate, int channels, int outSampleRate, int bitRate, int quality) {
    }

    /**
     * The number of MP3 bytes written to mp3buf: always 0 here.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    /**
     * The number of MP3 bytes still held by the encoder: always 0 here.
     */
    public static int flush(byte[] mp3buf) {
        return 0;
    }

    /**
     * Frees the encoder; the stand-in holds nothing.
     */
    public static void close() {
    }
}
