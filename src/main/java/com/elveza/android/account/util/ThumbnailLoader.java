/*
 * Decodes an image file on its own thread, scaled down to about a target size, fixes its EXIF
 * rotation and posts the bitmap to a Handler under bitmapKey. run hands off to loadScaled, which
 * first reads only the image bounds and derives a sample size from them. It then decodes the
 * pixels and rotates them. Decode failures and caught exceptions post a null bitmap instead, but
 * invalid arguments return without sending any message.
 */
package com.elveza.android.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class ThumbnailLoader extends Thread {

    private Handler handler;
    private String path;// 原图路径
    private float targetSize;// 缩略图宽或高（取小的）

    /**
     * Key under which the bitmap, or null on failure, is stored in the message's data Bundle.
     */
    public static String bitmapKey = "bitmap";

    public ThumbnailLoader(Handler handler, String path, float targetSize) {
        this.handler = handler;
        this.path = path;
        this.targetSize = targetSize;
    }

    @Override
    public void run() {
        // Calling start() rather than run() keeps the decoding off the caller's thread.
        loadScaled(path, targetSize, handler);
    }

    /**
     * 加载缩略图
     */
    private void loadScaled(String path, float targetSize, Handler handler) {
        if (path == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        // Bad arguments return without posting, so a receiver waiting for a message never hears
        // back.
        if (targetSize <= 0) {
            return;
        }
        try {
            // 解析原图属性
            int imgWidth = 0;
            int imgHeight = 0;

            float width = 0;// 缩略图宽
            float height = 0;// 缩略图高
            BitmapFactory.Options opt = null;
            boolean isInJustDecodeBounds = true;

            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = isInJustDecodeBounds;
            // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
            // are filled, and they are -1 if the file can't be decoded.
            BitmapFactory.decodeFile(path, opt);
            imgWidth = opt.outWidth;
            imgHeight = opt.outHeight;

            // 使原图、缩略图比例一致
            if (imgWidth > 0) {
                // Example: 4000x3000 with targetSize 300 gives ratio 0.75 and height 225, which is
                // below the target, so height becomes 300 and width 400. The shorter side is
                // matched to the target.
                float ratio = imgHeight * 1.0f / (imgWidth * 1.0f);

                height = ratio * targetSize;
                if (height < targetSize) {
                    // 过扁
                    height = targetSize;
                    width = targetSize / ratio;
                } else {
                    // 过瘦或正常
                    width = targetSize;
                }
            } else {
                // Unreadable bounds leave imgWidth at 0 or below, so ratio1 is not positive and
                // the sample size falls back to 1.
                width = targetSize;
                height = 0;
            }

            double ratio1 = (double) imgWidth / width;
            // In the example 4000/400 is 10; BitmapFactory rounds non-power-of-two sample sizes
            // down, so the decode uses 8.
            int inSampleSize = (int) Math.ceil(ratio1);
            // 采样率至少为1
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }

            // 处理过高的图片
            if (height > targetSize) {
                double ratio2 = (double) imgHeight / height;
                int inSampleSizeH = (int) Math.ceil(ratio2);
                // 取较大的采样率
                inSampleSize = inSampleSize > inSampleSizeH ? inSampleSize : inSampleSizeH;
            }

            opt.inJustDecodeBounds = false;
            opt.inSampleSize = inSampleSize;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap thumbnail = BitmapFactory.decodeFile(path, opt);
            // A failed decode is reported as a null bitmap rather than as an exception.
            if (thumbnail == null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(bitmapKey, null);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.sendToTarget();
                return;
            }
            // 判断旋转角度
            int rotate = readExifRotation(path);
            if (rotate > 0) {
                Bitmap rotateBitmap = rotateBitmap(thumbnail, rotate);
                // If rotation returns null, the unrotated thumbnail is kept; the source is
                // recycled only once a new bitmap replaces it.
                if (rotateBitmap != null) {
                    thumbnail.recycle();
                    thumbnail = rotateBitmap;
                }
            }
            if (thumbnail == null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(bitmapKey, null);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.sendToTarget();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(bitmapKey, thumbnail);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
            return;

        } catch (Exception ex) {
            try {
                System.gc();
            } catch (Throwable t) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(bitmapKey, null);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.sendToTarget();
                throw t;
            }
        } catch (Throwable t) {
            // 先通知失败，再继续抛出
            Bundle bundle = new Bundle();
            bundle.putParcelable(bitmapKey, null);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
            throw t;
        }

        // Reached only after the Exception handler, since every path through the try returns, so
        // that failure still yields one message.
        Bundle bundle = new Bundle();
        bundle.putParcelable(bitmapKey, null);
        Message message = handler.obtainMessage();
        message.setData(bundle);
        message.sendToTarget();
    }


    /**
     * 旋转Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
        Matrix matrix = new Matrix();
        // Rotation is about the center, and createBitmap sizes the output to the rotated bounds,
        // so 90 and 270 swap width and height.
        matrix.setRotate(rotateDegree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取exif信息，获取原图相对正方向的旋转角度
     *
     * @param path 原图文件全路径
     */
    public static int readExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three plain rotations are mapped; flips, transposes and a missing tag give
            // 0, which loadScaled treats as no rotation.
            if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

        } catch (IOException e) {
            // 读取失败时按不旋转处理
        }
        return rotate;
    }
}
