package com.elveza.android.lib.h5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo or picks an image for an H5 page. getCameraOutput chooses the file the camera
 * writes; handleResult turns the activity result of the camera (REQUEST_CAMERA) or the gallery
 * (REQUEST_GALLERY) into the local file path of the image.
 */
public class H5CameraHelper {
    public static final int REQUEST_CAMERA = 0x1003;
    public static final int REQUEST_GALLERY = 0x1004;

    private static File cameraFile;
    private static boolean cropRequested;

    protected H5CameraHelper() {
    }

    /**
     * A new file in the app's cache folder for the next photo.
     */
    public static Uri getCameraOutput(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "h5_camera_" + System.currentTimeMillis() + ".jpg");
        synchronized (H5CameraHelper.class) {
            cameraFile = file;
        }
        return Uri.fromFile(file);
    }

    public static void openCamera(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera under REQUEST_CAMERA; crop is handed back with the result.
     */
    public static void openCamera(Activity activity, Uri output, boolean crop) {
        synchronized (H5CameraHelper.class) {
            cropRequested = crop;
        }
        openCamera(activity, output, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openGallery(Activity activity) {
        openGallery(activity, REQUEST_GALLERY);
    }

    /**
     * Returns false when requestCode is neither REQUEST_CAMERA nor REQUEST_GALLERY; otherwise tells
     * the callback whether an image came back and where it is.
     */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data,
                                       PickerCallback callback) {
        if (requestCode == REQUEST_CAMERA) {
            File file;
            boolean crop;
            synchronized (H5CameraHelper.class) {
                file = cameraFile;
                crop = cropRequested;
            }
            boolean ok = resultCode == Activity.RESULT_OK && file != null && file.exists();
            callback.onCameraResult(ok, file != null ? file.getAbsolutePath() : null, crop);
            return true;
        }
        if (requestCode == REQUEST_GALLERY) {
            String path = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                path = toPath(activity, data.getData());
            }
            callback.onGalleryResult(path != null, path);
            return true;
        }
        return false;
    }

    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            H5Log.log("image path of " + uri + " not found: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Receives the image a camera or gallery result brought back.
     */
    public interface PickerCallback {
        void onCameraResult(boolean succeed, String path, boolean isCropped);

        void onGalleryResult(boolean succeed, String path);
    }
}
