/*
 * Loads, resamples, rotates and JPEG-compresses image files on disk. getNormalBitmap reads a
 * file's EXIF orientation tag and rotates an already decoded bitmap to match it. revitionImageSize
 * decodes a file twice: first for its size only, then at a power-of-two sample size. compressImage
 * does a size-only pass and a sampled decode, then calls getNormalBitmap and lowers the JPEG
 * quality in a loop before writing the bytes to a target file. Each decode opens a new stream,
 * because the size-only pass reads through the first one.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.elveza.android.util.FileUtils;
import com.elveza.android.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Returns sourceBitmap turned clockwise by the angle in its file's EXIF orientation tag. The
     * same instance comes back when the tag is missing or unreadable, or when it is not one of the
     * three plain rotations.
     */
    public static Bitmap getNormalBitmap(String path, Bitmap sourceBitmap) {
        ExifInterface exif = null;
        try {
            // ExifInterface reads the metadata of the file at path. If that throws IOException,
            // exif stays null and no rotation is applied.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Logger.e("test", "cannot read exif", e);
        }

        int rotate = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Only the 90, 180 and 270 rotation values are mapped. Flipped or transposed
            // orientations, and the -1 default for a missing tag, fall to default and leave rotate
            // at 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        }

        if (rotate != 0) {
            // createBitmap applies the matrix to the whole source, so a 4000x3000 bitmap turned by
            // 90 comes out 3000x4000. The true flag turns on filtering.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // 创建新的图片
            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
                    true);
        } else {
            // With no rotation needed, the caller's own bitmap is returned, not a copy.
            return sourceBitmap;
        }
    }

    /**
     * Decodes the image at path, scaled down by a power of two so that neither side is over 1000
     * pixels.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int zoom = 0;
        // zoom counts the halvings needed until both sides are at most 1000. For 3000x2000:
        // 3000>>1 is 1500, still too big, and 3000>>2 is 750, so zoom ends at 2.
        while ((options.outWidth >> zoom) > 1000 || (options.outHeight >> zoom) > 1000) {
            zoom++;
        }

        in = new BufferedInputStream(new FileInputStream(new File(path)));
        // For that example inSampleSize is 4, giving about 750x500. The options object is reused,
        // so inJustDecodeBounds must be cleared or no pixels are decoded.
        options.inSampleSize = (int)Math.pow(2.0D, zoom);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, options);
    }

    /**
     * Writes a JPEG of picPath into file and returns true only when it wrote one. It returns
     * false, leaving file untouched, when the source size from FileUtils.getFormattedSize is
     * within compressSize. It also returns false on any exception. The quality loop measures the
     * output in kilobytes, as bytes divided by 1024.
     */
    public static boolean compressImage(String picPath, File file, int compressSize) {
        FileOutputStream fos = null;
        int pictureSize = (int)FileUtils.getFormattedSize(picPath, 2);
        // 判断是否需要压缩
        if (pictureSize <= compressSize) {
            return false;
        }
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 只读边,不读内容
            newOpts.inJustDecodeBounds = true;

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(picPath)));
            BitmapFactory.decodeStream(in, null, newOpts);
            in.close();
            int sampleSize;
            // 如果图片宽度大于高度
            if (newOpts.outWidth >= newOpts.outHeight) {
                sampleSize = newOpts.outWidth / 1080;
            } else {
                sampleSize = newOpts.outHeight / 1920;
            }
            // Results of 0 and 1, from images smaller than about twice the target, both become 1,
            // meaning full resolution.
            if (sampleSize > 1) {
                newOpts.inSampleSize = sampleSize;
            } else {
                newOpts.inSampleSize = 1;
            }
            // 读取content
            newOpts.inJustDecodeBounds = false;

            in = new BufferedInputStream(new FileInputStream(new File(picPath)));
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
            in.close();
            // The sampled bitmap is turned upright according to the source's EXIF orientation
            // before it is encoded.
            bitmap = getNormalBitmap(picPath, bitmap);
            // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 5 on each pass while the output, in whole
            // kilobytes, is over compressSize. Because of integer division, 1023 bytes count as 0
            // KB.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 循环判断压缩后图片是否超过限制大小
            while (baos.toByteArray().length / 1024 > compressSize) {
                // 重置baos即清空baos
                baos.reset();
                // Each pass encodes the same decoded bitmap again, not the previous JPEG, so the
                // losses do not add up from pass to pass.
                quality -= 5;
                // 这里压缩quality%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // Any existing target is deleted and created again before the encoded bytes are
            // written into it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in decoding, rotating, encoding or file handling are all printed and
            // reported as false.
            return false;
        } finally {

            // This close runs on both the success and failure paths. An exception from close is
            // printed and does not change the returned value.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
