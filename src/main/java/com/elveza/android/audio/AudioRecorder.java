/*
 * Records mono microphone audio on a background thread and passes each block it reads to an
 * Mp3EncodeThread, which encodes the audio with LameUtil into the output file. startRecording
 * builds a fresh AudioRecord, encoder thread and buffer, then runs a reader loop for as long as
 * the volatile recording flag stays true. stopRecording only clears that flag. The reader thread
 * then releases the recorder and asks the encoder to drain its queue, flush and close the file.
 */
package com.elveza.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音器，录音数据编码为MP3写入文件
 */
public class AudioRecorder {

    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int CHANNEL_COUNT = 1;
    private static final int DEFAULT_MP3_BITRATE = 32;
    private static final int DEFAULT_MP3_QUALITY = 7;
    /**
     * Sets the period, in frames, of the position callbacks that make the encoder poll its queue;
     * the buffer size is also rounded up to a multiple of it.
     */
    private static final int FRAME_COUNT = 160;

    /** 录音采样缓存 */
    private short[] pcmBuffer;
    /**
     * Holds the root mean square of the latest block read; the reader thread writes it.
     */
    private int rms=0;

    /** 录音器 */
    private AudioRecord audioRecord = null;

    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;

    private int bufferSize;

    private File outputFile;
    private Mp3EncodeThread encodeThread;

    /**
     * Shared with the reader thread and volatile, so the loop sees the write made by
     * stopRecording.
     */
    private volatile boolean recording = false;

    public AudioRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * 开始录音
     *
     * @throws IOException
     */
    public void startRecording() throws IOException {
        if (recording)
            return;

        // The flag is set before preparing, so a repeated call returns early; if preparing throws,
        // the flag and any recorder already built are reset before the exception is rethrown.
        recording = true;
        try {
            prepareRecorder();
        } catch (IOException e) {
            recording = false;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            throw e;
        }
        // These local copies pin this session's objects for the reader thread, whatever later
        // writes happen to the fields.
        final AudioRecord record = audioRecord;
        final Mp3EncodeThread encoder = encodeThread;
        final short[] samples = pcmBuffer;
        final int size = bufferSize;
        record.startRecording();
        new Thread() {
            @Override
            public void run() {
                //设置线程优先级
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (recording) {
                    int read = record.read(samples, 0, size);
                    if (read > 0) {
                        encoder.enqueue(samples,read);
                        computeRms(samples,read);
                    }
                }

                // release and finalize audioRecord
                record.stop();
                record.release();
                // This is sent after the last enqueue, so the encoder's final drain sees every
                // block.
                encoder.requestStop();
            }
            private void computeRms(short [] buffer, int read){
                // Example: samples 3 and -4 with read 2 give (9+16)/2 = 12.5, and its square root
                // 3.53 is stored as 3.
                double sum = 0;
                for (int i=0; i<read; i++) {
                    sum += buffer[i] * buffer[i];
                }
                if (read > 0) {
                    double amplitude = sum / read;
                    rms = (int) Math.sqrt(amplitude);
                }
            }
        }.start();
    }

    /**停止录音*/
    public void stopRecording(){
        recording = false;
    }

    private void prepareRecorder() throws IOException {
        bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, CHANNEL_CONFIG, pcmFormat.getAudioFormat());
        // 调整缓冲区大小为FRAME_COUNT帧的整数倍
        final int bytePerFrame = pcmFormat.getBytesPerFrame();
        final int framePerBuffer = bufferSize/bytePerFrame;
        if (!(framePerBuffer % FRAME_COUNT == 0)) {
            // Example: with 3528 bytes and 2 bytes per frame, 1764 frames round up to 1920, giving
            // 3840 bytes.
            bufferSize = (framePerBuffer + (FRAME_COUNT - (framePerBuffer % FRAME_COUNT))) * bytePerFrame;
        }
        audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE, CHANNEL_CONFIG, pcmFormat.getAudioFormat(), bufferSize);

        pcmBuffer = new short[bufferSize];

        LameUtil.init(
                DEFAULT_SAMPLING_RATE,
                CHANNEL_COUNT,
                DEFAULT_SAMPLING_RATE,
                DEFAULT_MP3_BITRATE,
                DEFAULT_MP3_QUALITY
        );

        encodeThread = new Mp3EncodeThread(outputFile, bufferSize);
        encodeThread.start();
        // encodeThread must be started first, because getHandler throws IllegalStateException
        // before start; the periodic callbacks then run on the encoder thread.
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
    }

}
