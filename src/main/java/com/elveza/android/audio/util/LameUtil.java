/*
 * The app's wrapper of the LAME MP3 encoder (a JNI library in the app, which no registry serves):
 * it hands on to jump3r (de.sciss:jump3r, a Java port of LAME), with the same calls.
 */
package com.elveza.android.audio.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The MP3 encoder of the voice recorder: 16-bit PCM samples in, MP3 bytes out.
 */
public final class LameUtil {

    private static LameEncoder encoder;
    private static int channels;

    private LameUtil() {
    }

    /**
     * Sets up the encoder for PCM of inSampleRate and channels, to MP3 of outSampleRate at bitRate
     * kbit/s and LAME's quality (0 best ... 9 fastest).
     */
    public static void init(int inSampleRate, int channels, int outSampleRate, int bitRate, int quality) {
        LameUtil.channels = channels;
        Map<String, Object> settings = new HashMap<>();
        settings.put(LameEncoder.P_BITRATE, bitRate);
        settings.put(LameEncoder.P_QUALITY, quality);
        AudioFormat mp3 = new AudioFormat(LameEncoder.MPEG1L3, outSampleRate, AudioSystem.NOT_SPECIFIED, channels,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false, settings);
        encoder = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false), mp3);
    }

    /**
     * Encodes samples of bufferLeft (and bufferRight for two channels); returns the number of MP3
     * bytes written to mp3buf.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, at = 0; i < samples; i++) {
            for (int channel = 0; channel < channels; channel++) {
                short sample = channel == 0 ? bufferLeft[i] : bufferRight[i];
                pcm[at++] = (byte) sample;
                pcm[at++] = (byte) (sample >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /**
     * Writes the MP3 bytes the encoder still holds to mp3buf; returns their number.
     */
    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    /**
     * Frees the encoder.
     */
    public static void close() {
        encoder.close();
        encoder = null;
    }
}
