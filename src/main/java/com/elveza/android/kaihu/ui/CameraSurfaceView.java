/*
 * Shows a live back-camera preview on this surface and captures single JPEG photos into the app
 * cache directory. The SurfaceHolder callbacks own the camera: surfaceCreated opens it and starts
 * the preview, and surfaceDestroyed releases it, so takePicture only works while the surface
 * exists. takePicture sets the taking flag until the capture callback runs. The callback saves the
 * bytes, records the path in imagePath, restarts the preview and reports success or failure
 * through the listener.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机预览：显示时打开后置相机预览，takePicture 拍一张 JPEG 存到应用缓存目录，路径放在 imagePath，
 * 并通过 OnTakePhotoListener 通知结果。
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";

    /** 最近一次拍照保存的文件路径 */
    public String imagePath;

    private Camera camera;
    /**
     * True from an accepted takePicture call until its capture callback runs or release is called;
     * a second request in that window is refused with a failure result.
     */
    private boolean taking;
    private OnTakePhotoListener onTakePhotoListener;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        this.onTakePhotoListener = listener;
    }

    /** 拍照；相机未打开或正在拍照时通知失败 */
    public void takePicture() {
        // A refused request still notifies the listener, with success false and a null path, so
        // the caller gets an answer for this call too.
        if (camera == null || taking) {
            notifyResult(false, null);
            return;
        }
        taking = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The flag is cleared first, so the listener may start another capture from
                    // inside its callback.
                    taking = false;
                    String path = save(data);
                    // A failed save keeps the previous imagePath instead of clearing it, while the
                    // listener gets a null path.
                    if (path != null) {
                        imagePath = path;
                    }
                    // The Camera API stops the preview after a capture, so it is restarted here
                    // before the listener runs.
                    restartPreview();
                    notifyResult(path != null, path);
                }
            });
        } catch (RuntimeException e) {
            // If takePicture throws, the flag is reset so that later calls are not blocked.
            taking = false;
            Log.e(TAG, "takePicture failed", e);
            notifyResult(false, null);
        }
    }

    private String save(byte[] data) {
        if (data == null) {
            return null;
        }
        // Each photo gets a new millisecond-stamped name, so earlier files stay in the cache.
        File file = new File(getContext().getCacheDir(), "kaihu_photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save photo failed", e);
            return null;
        }
    }

    private void notifyResult(boolean success, String path) {
        if (onTakePhotoListener != null) {
            onTakePhotoListener.onTakePhoto(success, path);
        }
    }

    private void restartPreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when the device has no back-facing camera; then no preview
            // starts and takePicture reports failure.
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                // This rotates only the on-screen preview by 90 degrees clockwise; the saved JPEG
                // bytes are written exactly as delivered.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Frees a partly set-up camera so that the next surfaceCreated can open it again.
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**
     * Can run with no camera open; it still clears taking, so a capture pending when the surface
     * goes away does not block later requests.
     */
    private void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // the preview was not running
            }
            camera.release();
            camera = null;
        }
        taking = false;
    }

    public interface OnTakePhotoListener {
        void onTakePhoto(boolean success, String path);
    }
}
