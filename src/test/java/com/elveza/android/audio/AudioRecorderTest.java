package com.elveza.android.audio;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** The voice recorder writes an MP3 stream whose frames hold as many samples as were recorded. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    private static final int SAMPLES = 2 * 44100;
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] RATES = {44100, 48000, 32000};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingGivesAnMp3AsLongAsTheRecording() throws Exception {
        AtomicInteger delivered = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, SAMPLES - delivered.get());
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (short) (8000 * Math.sin((delivered.get() + i) * 0.06));
                }
                delivered.addAndGet(n);
                return n;
            }
        });
        File mp3 = folder.newFile("voice.mp3");
        AudioRecorder recorder = new AudioRecorder(mp3);
        recorder.startRecording();
        while (delivered.get() < SAMPLES) {
            Thread.sleep(20);
        }
        recorder.stopRecording();

        // the encoder's thread flushes, closes the file and ends
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("DataEncodeThread")); i++) {
            Thread.sleep(50);
        }
        int encoded = samplesOf(Files.readAllBytes(mp3.toPath()));
        // the encoder adds less than two frames (1152 samples each) of delay and padding
        assertTrue(encoded + " samples encoded", encoded >= SAMPLES && encoded < SAMPLES + 2 * 1152);
    }

    /** The samples of an MPEG-1 Layer III stream, 1152 a frame; -1 where the bytes are not whole frames. */
    private static int samplesOf(byte[] mp3) {
        int frames = 0;
        int at = 0;
        while (at + 4 <= mp3.length) {
            int header = (mp3[at] & 0xff) << 24 | (mp3[at + 1] & 0xff) << 16 | (mp3[at + 2] & 0xff) << 8 | mp3[at + 3] & 0xff;
            if (header >>> 17 != 0x7ffd) { // frame sync, MPEG-1, Layer III
                return -1;
            }
            at += 144000 * BITRATES[header >>> 12 & 0xf] / RATES[header >>> 10 & 3] + (header >>> 9 & 1);
            frames++;
        }
        return at == mp3.length ? frames * 1152 : -1;
    }
}
