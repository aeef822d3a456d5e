package com.elveza.lkvideo.callback;

import android.graphics.Bitmap;

/**
 * What a {@link com.elveza.lkvideo.recorder.VideoRecorder} reports: photos, the recorded video's
 * cover, recording progress (ms), the end of a recording, camera failures and the audio level.
 */
public interface RecordCallback {

    void onFrame(Bitmap bitmap);

    void onCover(Bitmap bitmap);

    void onProgress(int current);

    void onRecordComplete(String message, boolean success);

    void onCameraError();

    void onAudioData(byte[] sample, int offset, int length, long presentationTimeUs);
}
