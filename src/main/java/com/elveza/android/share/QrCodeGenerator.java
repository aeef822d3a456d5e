/*
 * Encodes text into QR images with ZXing and paints the module matrix as opaque black and white
 * pixels, optionally pasting a scaled logo over the center. Four static hint maps are filled once
 * in the static block, and each picks an error-correction level. The one-argument encode and the
 * two-argument encode both use the highest level. Both paths request a qrSize-square code and
 * return null when the writer throws a WriterException.
 */
package com.elveza.android.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.elveza.android.util.display.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成器
 */
public class QrCodeGenerator {
    /**
     * The H level can recover the most damaged modules, which is what lets the center logo cover
     * part of the code and still scan. These maps are public, mutable and shared by every caller,
     * so changing an entry changes every later encode that uses that map.
     */
    public static final Map<EncodeHintType, Object> highHints = new HashMap<>();
    public static final Map<EncodeHintType, Object> mediumHints = new HashMap<>();
    /**
     * Q, M and L give less recovery in exchange for fewer modules for the same text, which makes
     * each module larger at the fixed qrSize.
     */
    public static final Map<EncodeHintType, Object> quartileHints = new HashMap<>();
    public static final Map<EncodeHintType, Object> lowHints = new HashMap<>();
    /**
     * logo大小
     */
    private static final int logoSize = DensityUtil.dpToPx(25f);
    private static final int qrSize = DensityUtil.dpToPx(250f); // 生成的二维码图片尺寸：宽和高，单位px

    static {
        // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 keeps a one-module quiet border
        // around the code.
        highHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        highHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        highHints.put(EncodeHintType.MARGIN, 1);

        mediumHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        mediumHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        mediumHints.put(EncodeHintType.MARGIN, 1);

        quartileHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        quartileHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        quartileHints.put(EncodeHintType.MARGIN, 1);

        lowHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        lowHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        lowHints.put(EncodeHintType.MARGIN, 1);
    }

    public static Bitmap encode(String text, Bitmap logoBitmap) {
        return encodeWithLogo(text, logoBitmap, highHints);
    }

    public static Bitmap encodeWithLogo(String text, Bitmap logoBitmap, Map<EncodeHintType, Object> hints) {
        Bitmap bitmap = null;
        try {
            Matrix matrix = new Matrix();
            // Both axes are stretched to exactly 2 * logoSize, ignoring the source aspect ratio.
            // For example, with logoSize 50 a 200x100 logo gets factors 0.5 and 1.0 and becomes
            // 100x100.
            matrix.setScale(logoSize * 2f / logoBitmap.getWidth(), logoSize * 2f / logoBitmap.getHeight());
            Bitmap logoBitmapScaled = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, false);
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix;

            bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);

            // Width and height are read back from the matrix instead of being assumed to equal
            // qrSize.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            int halfW = width / 2;
            int halfH = height / 2;

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The bounds are strict, so with logoSize 50 and halfW 300, x runs from 251 to
                    // 349. The logo coordinate x - halfW + logoSize then runs from 1 to 99, which
                    // stays inside the 100-wide scaled logo.
                    if (x > halfW - logoSize && x < halfW + logoSize && y > halfH - logoSize && y < halfH + logoSize) {
                        pixels[y * width + x] = logoBitmapScaled.getPixel(x - halfW + logoSize, y - halfH + logoSize);
                    } else {
                        // Outside the logo square, set modules become opaque black and clear
                        // modules opaque white.
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }
            // ARGB_8888 keeps the logo's alpha values as they were copied into the pixel array.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap encode(String conents) {
        return encodeWithHints(conents, highHints);
    }

    /**
     * This is the logo-free path, and the caller chooses the hint map and so the error-correction
     * level.
     */
    public static Bitmap encodeWithHints(String conents, Map<EncodeHintType, Object> hints) {

        Bitmap bitmap = null;

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix;

            bitMatrix = writer.encode(conents, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            int[] pixels = new int[width * height];

            // Pixels are stored row-major at y * width + x, which matches the stride of width
            // passed to setPixels.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
