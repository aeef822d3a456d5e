/*
 * Decodes an image file on a background thread into a bitmap scaled so its shorter side lands near
 * maxSize, turns it upright from its EXIF orientation, and posts it to the given Handler in a
 * Bundle under bitmapKey. run only calls decodeScaled. decodeScaled first reads the image bounds,
 * then does a sampled full decode, then rotates. If path or handler is null, or maxSize is not
 * positive, no message is sent. Once decoding starts, failures are reported as a null bitmap under
 * the same key.
 */
package com.elveza.android.h5.view.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 *
 * 解析bitmap，根据最大的边进行大图片的压缩
 *
 */
public class BitmapDecodeThread extends Thread {

	private float maxSize;

	private String path;

	private Handler handler;

	/**
	 * Bundle key under which the decoded bitmap, or null on failure, is stored for the receiving
	 * Handler.
	 */
	public static String bitmapKey = "bitmap";

	public BitmapDecodeThread(Handler handler, String path, float maxSize) {
		this.handler = handler;
		this.path = path;
		this.maxSize = maxSize;
	}

	@Override
	public void run() {
		decodeScaled(path, maxSize, handler);
	}

	private void decodeScaled(String path, float maxSize, Handler handler) {

		if (path == null)
			return;
		if (handler == null)
			return;
		if (maxSize <= 0)
			return;

		Bitmap bitmap = null;
		float scale = 1.0F;
		int sampleSize = 1;
		int outWidth = 1;
		int outHeight = 1;
		float width = maxSize;
		float height = 0;

		try {

			int degree = 0;

			// scale by max size
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only pass: BitmapFactory fills outWidth and outHeight without allocating
			// pixels, so huge images can be measured cheaply.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			outWidth = opts.outWidth;
			outHeight = opts.outHeight;
			// Fits the shorter side to maxSize. With maxSize 1000 and 2000x5000, scale is 2.5,
			// giving width 1000 and height 2500. With 5000x2000, scale 0.4 gives height 400, so
			// height becomes 1000 and width 2500. If bounds could not be read, outWidth is not
			// positive and the target stays width maxSize, height 0.
			if (outWidth > 0) {
				scale = outHeight * 1.0F / outWidth;
				height = scale * maxSize;
				if (height < maxSize) {
					height = maxSize;
					width = maxSize / scale;
				}
			}

			// Sample size is the ceiling of source over target. Both examples give 2, about
			// 1000x2500 and 2500x1000. A non-positive outWidth yields 0 or less, which the next
			// line clamps to 1.
			sampleSize = (int) Math.ceil((outWidth * 1.0) / (width * 1.0));
			sampleSize = sampleSize < 1 ? 1 : sampleSize;

			// Height is only checked when it exceeds maxSize (the portrait case), and the larger
			// of the two ratios wins. For 2000x5000 that is max(2, ceil(5000/2500)) = 2.
			if (height > maxSize) {
				sampleSize = Math.max(sampleSize, (int) Math.ceil((outHeight * 1.0) / (height * 1.0)));
			}

			opts.inJustDecodeBounds = false;
			// BitmapFactory treats inSampleSize as an integer downscale factor and may round it
			// down to a power of two, so the result can be larger than the target.
			opts.inSampleSize = sampleSize;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(bitmapKey, null);

				Message message = handler.obtainMessage();
				message.setData(bundle);
				message.sendToTarget();
				return;
			}

			// Only orientations 90, 180 and 270 from readExifRotation trigger a rotation. The
			// unrotated bitmap is recycled only after a rotated copy exists, so a null copy leaves
			// the original in use.
			degree = readExifRotation(path);
			if (degree > 0) {
				Bitmap rotateBitmap = rotateBitmap(bitmap, degree);
				if (rotateBitmap != null) {
					bitmap.recycle();
					bitmap = rotateBitmap;
				}
			}

			if (bitmap == null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(bitmapKey, null);

				Message message = handler.obtainMessage();
				message.setData(bundle);
				message.sendToTarget();
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, bitmap);
			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();

		} catch (Exception e) {
			System.gc();

			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, null);

			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();
		} catch (Throwable t) {
			// 出现错误时（如内存不足）先通知结果再抛出
			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, null);

			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();
			throw t;
		}
	}

	/**
	 * 读取file旋转角度
	 */
	public static int readExifRotation(String file) {

		// Maps EXIF orientation 6, 3 and 8 to clockwise degrees 90, 180 and 270. A missing tag
		// (default 0), any other value, or an IOException returns 0, meaning no rotation.
		int degree = 0;
		ExifInterface pictureExif;

		try {
			pictureExif = new ExifInterface(file);
			if (pictureExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 6) {
				degree = 90;
			} else if (pictureExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 3) {
				degree = 180;
			} else if (pictureExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 8) {
				degree = 270;
			}

		} catch (IOException e) {
			// 容错处理
		}

		return degree;
	}

	/**
	 * 根据旋转角度，旋转bitmpa
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
		Matrix m = new Matrix();
		// Rotates about the bitmap centre. createBitmap with a matrix sizes the output to the
		// rotated bounds, so 90 and 270 swap width and height. Filtering is on for smoother
		// resampling.
		m.setRotate(degree, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
