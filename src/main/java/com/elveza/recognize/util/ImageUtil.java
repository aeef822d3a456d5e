package com.elveza.recognize.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.io.File;
import java.io.IOException;

/**
 * Prepares a picture for upload: turned upright by its EXIF orientation, at most 1024 pixels on
 * its longer side, saved as a JPEG in the app's cache.
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1024;

    public static final String TEMP_IMAGE_PATH =
            new File(AppContextHolder.getContext().getCacheDir(), "recognize_temp.jpg").getAbsolutePath();

    /**
     * @param rotate   whether to turn the picture by its EXIF orientation
     * @param path     the picture
     * @param tempPath where the prepared copy goes
     * @return tempPath, or path when the picture could not be prepared
     */
    public static String prepareImage(boolean rotate, String path, String tempPath) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int degrees = rotate ? exifDegrees(path) : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        boolean saved = BitmapUtil.saveToFile(bitmap, tempPath);
        bitmap.recycle();
        return saved ? tempPath : path;
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
