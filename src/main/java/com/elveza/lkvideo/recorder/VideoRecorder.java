/*
 * Opens the front camera onto an EMLiveVideoView's surface texture, either at once or when the
 * view later reports its surface. While previewing it can take photos, which are rotated and
 * mirrored before they reach onFrame. It can also record through MediaRecorder, which borrows the
 * camera through unlock and lock. During a recording a main-thread tick reports elapsed
 * milliseconds and the microphone peak. stopRecord reports the cover and the outcome, and release
 * stops everything and detaches from the view.
 */
package com.elveza.lkvideo.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Surface;

import com.elveza.android.util.log.Logger;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.lkvideo.callback.RecordCallback;

import java.io.IOException;

/**
 * Front camera preview, photo and video recording for the video witness, with Android's Camera
 * and MediaRecorder. Progress (ms) and the microphone's peak level are reported every 100 ms.
 */
@SuppressWarnings("deprecation")
public class VideoRecorder implements EMLiveVideoView.SurfaceListener {

    private static final String TAG = "VideoRecorder";
    private static final long TICK_MS = 100;

    private final RecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMLiveVideoView view;
    private Camera camera;
    /**
     * -1 until openCamera picks a camera. startRecord uses it to look up the CamcorderProfile.
     */
    private int cameraId = -1;
    private MediaRecorder mediaRecorder;
    private String videoPath;
    private long recordStart;
    /**
     * Set only after MediaRecorder.start succeeds, and cleared first in stopRecord. The tick uses
     * it to stop.
     */
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording || mediaRecorder == null) {
                return;
            }
            // Milliseconds since recordStart, truncated to int.
            callback.onProgress((int) (SystemClock.elapsedRealtime() - recordStart));
            // getMaxAmplitude returns the peak since its previous call, so each value covers about
            // one tick. For example, 1000 (0x03E8) becomes the bytes 0xE8, 0x03.
            int amplitude = mediaRecorder.getMaxAmplitude();
            // The peak as one 16-bit PCM sample, little-endian.
            byte[] sample = {(byte) (amplitude & 0xff), (byte) ((amplitude >> 8) & 0xff)};
            // The timestamp is converted from milliseconds to microseconds by multiplying by 1000.
            callback.onAudioData(sample, 0, sample.length, (SystemClock.elapsedRealtime() - recordStart) * 1000);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public VideoRecorder(RecordCallback callback) {
        this.callback = callback;
    }

    /** Shows the front camera in the view, as soon as the view has its surface. */
    public void startPreview(EMLiveVideoView videoView) {
        view = videoView;
        // If there is no texture yet, onSurface opens the camera once the view provides one.
        if (videoView.getSurfaceTexture() != null) {
            openCamera();
        } else {
            videoView.setSurfaceListener(this);
        }
    }

    @Override
    public void onSurface(Surface surface) {
        // The camera == null check keeps a second surface callback from reopening an open camera.
        if (surface != null && camera == null && view != null) {
            openCamera();
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            cameraId = frontCameraId();
            camera = Camera.open(cameraId);
            // Always 90 degrees; the device's current rotation is not consulted.
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(view.getSurfaceTexture());
            camera.startPreview();
        } catch (Exception e) {
            Logger.error(TAG, "camera failed: " + e);
            releaseCamera();
            callback.onCameraError();
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front-facing camera, camera 0 is used.
        return 0;
    }

    public void stopPreview() {
        if (view != null) {
            // Detaches the listener so a surface arriving later cannot reopen the camera.
            view.setSurfaceListener(null);
        }
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // The camera is still released when stopPreview throws.
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.error(TAG, "stop preview: " + e);
            }
            camera.release();
            camera = null;
        }
    }

    /** Takes a photo; it arrives upright and mirrored as the user sees it through onFrame. */
    public void takePhoto() {
        if (camera == null) {
            callback.onCameraError();
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    Bitmap raw = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (raw != null) {
                        Matrix matrix = new Matrix();
                        // The matrix rotates by 270 first and then flips horizontally. Image data
                        // that cannot be decoded is skipped without a report.
                        matrix.postRotate(270);
                        matrix.postScale(-1, 1);
                        callback.onFrame(Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true));
                    }
                    // The Camera API stops the preview after takePicture, so it is restarted here.
                    cam.startPreview();
                }
            });
        } catch (RuntimeException e) {
            Logger.error(TAG, "take photo: " + e);
            callback.onCameraError();
        }
    }

    /** Starts recording to path; false when the camera or recorder could not start. */
    public boolean startRecord(String path) {
        // Refuses without a camera or while a recording is running.
        if (camera == null || recording) {
            return false;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can use it. The sources must be set
            // before setProfile, because MediaRecorder requires that order.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses 480p when the camera supports it, and otherwise the device's lowest profile.
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            recorder.setProfile(CamcorderProfile.get(cameraId, quality));
            recorder.setOrientationHint(270);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "record failed: " + e);
            recorder.release();
            // The camera is relocked after a failed start so preview and photos can keep using it.
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                Logger.error(TAG, "camera lock failed");
            }
            return false;
        }
        // State changes only after start succeeds, so a failed attempt leaves the recorder idle.
        mediaRecorder = recorder;
        videoPath = path;
        recording = true;
        recordStart = SystemClock.elapsedRealtime();
        handler.post(tick);
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Continues a recording the system paused. */
    public void resumeRecording() {
        // MediaRecorder.resume exists only from Android N. On older versions this does nothing.
        if (recording && mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mediaRecorder.resume();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "resume: " + e);
            }
        }
    }

    /**
     * Ends the recording. A finished recording (complete) reports its cover and success; one cut
     * short, or one that fails to close, reports failure.
     */
    public void stopRecord(boolean complete) {
        if (!recording) {
            return;
        }
        // Cleared before anything else so the tick ends and a repeated call returns at once.
        recording = false;
        handler.removeCallbacks(tick);
        boolean saved;
        try {
            // stop throws when no valid data was written, for example when it is called too soon.
            // That case counts as not saved.
            mediaRecorder.stop();
            saved = true;
        } catch (RuntimeException e) {
            Logger.error(TAG, "stop record: " + e);
            saved = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) {
            try {
                // Takes the camera back from the recorder so it can be used again.
                camera.lock();
            } catch (RuntimeException e) {
                Logger.error(TAG, "camera lock: " + e);
            }
        }
        // A recording cut short (complete false) reports failure even if the file was closed
        // correctly.
        boolean success = complete && saved;
        if (success) {
            Bitmap cover = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (cover != null) {
                callback.onCover(cover);
            }
        }
        // The path is passed as the message and is reported on both success and failure.
        callback.onRecordComplete(videoPath, success);
    }

    public void release() {
        // Reports a failed end only if a recording is running, then frees the camera and forgets
        // the view.
        stopRecord(false);
        stopPreview();
        view = null;
    }
}
