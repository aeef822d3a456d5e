/*
 * Runs a looper thread that encodes queued PCM blocks to MP3 with LameUtil and writes the bytes to
 * a stream opened in the constructor. The recording thread calls enqueue, which appends a copy of
 * each block to a synchronized list. Periodic AudioRecord callbacks, delivered through this
 * thread's handler, encode one block each. requestStop posts message 1, which drains the remaining
 * blocks, flushes, closes the stream and quits the looper. start must run before getHandler and
 * before requestStop.
 */
package com.elveza.android.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mp3EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener{
    private static class EncodeHandler extends Handler{
        private Mp3EncodeThread encoder;

        public EncodeHandler(Looper looper, Mp3EncodeThread encoder) {
            super(looper);
            this.encoder=encoder;
        }

        @Override
        public void handleMessage(Message msg) {
            // AudioRecorder enqueues only blocks with read > 0, so this loop ends exactly when the
            // queue is empty.
            if (msg.what == 1) {
                // 不断读取录音数据并编码
                while (encoder.encodeChunk() > 0) {
                }
                // 经过上面的循环后已经读取了所有录音数据（pcmQueue已空），执行编码缓冲区中数据残余的清空
                removeCallbacksAndMessages(null);
                // Pending messages are cleared just before this, so no queued callback encodes
                // after the stream is closed; quitting the looper then ends the thread.
                encoder.flushEncoder();
                getLooper().quit();
            }
        }
    }

    private EncodeHandler handler;

    /**
     * 录音线程每次不停的保存采样后的pcm数据到同步队列，该线程不停的poll出来做mp3转换。
     */
    private List<PcmChunk> pcmQueue = Collections.synchronizedList(new ArrayList<PcmChunk>());
    private byte[] mp3Buffer;
    private FileOutputStream outputStream;

    private class PcmChunk {
        private short[] samples;
        private int length;

        public PcmChunk(short[] samples, int len) {
            // The array is copied because the reader thread reuses the same buffer for its next
            // read.
            this.samples = samples.clone();
            this.length = len;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }
    }

    public Mp3EncodeThread(File out, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        // A bad path fails here, and the FileNotFoundException reaches startRecording as an
        // IOException. The MP3 buffer below holds 7200 bytes plus 2.5 times bufferSize, for
        // example 16800 bytes when bufferSize is 3840.
        outputStream = new FileOutputStream(out);
        // 7200 + pcm的2倍的大小
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    /**
     * 按照我们设定的notificationPeriod值被回调
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodeChunk();
    }

    /**
     * 从队列取出一段录音数据并编码
     * @return 取出的采样数，队列为空时为0
     */
    private int encodeChunk() {
        // Only this thread consumes the queue, both from periodic callbacks and from the stop
        // message, so the size check and remove(0) do not race; blocks leave in arrival order.
        if (pcmQueue.size() > 0) {
            PcmChunk chunk = pcmQueue.remove(0);
            short[] buffer = chunk.getSamples();
            int read = chunk.getLength();
            // The same buffer is passed twice as the mono input. A positive result is the number
            // of MP3 bytes to write. A write failure is printed, and the block still counts as
            // consumed.
            int encodeResult = LameUtil.encode(buffer, buffer, read, mp3Buffer);
            if (encodeResult > 0) { // 如果成功
                try {
                    outputStream.write(mp3Buffer, 0, encodeResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return read;
        }
        return 0;
    }

    /**
     * 录音结束后对残余的数据进行编码并清空编码器的缓冲区
     */
    private void flushEncoder() {
        int flushResult = LameUtil.flush(mp3Buffer);
        try {
            if (flushResult > 0) {
                outputStream.write(mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LameUtil.close();
        }
    }

    /**
     * 启动线程，创建编码用Handler
     */
    @Override
    public synchronized void start() {
        super.start();
        // getLooper waits until the thread's looper exists, so the handler is bound to this
        // thread.
        handler = new EncodeHandler(getLooper(), this);
    }

    private void ensureStarted(){
        if(handler==null){
            throw new IllegalStateException();
        }
    }

    /**
     * 由录音线程调用，提供给编码线程去处理。该方法线程安全、不阻塞调用线程。
     */
    public void enqueue(short[] buffer, int len) {
        pcmQueue.add(new PcmChunk(buffer,len));
    }

    /**
     * 录音主线程停止时调用该方法
     */
    public void requestStop(){
        ensureStarted();
        handler.sendEmptyMessage(1);
    }

    /**供AudioRecord#setRecordPositionUpdateListener(Listener , Handler)*/
    public Handler getHandler(){
        ensureStarted();
        return handler;
    }
}
