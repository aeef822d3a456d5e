/*
 * Generates QR code bitmaps with ZXing and can centre a logo on them. createQrCode encodes the
 * text into a square bit matrix and paints each module in the on or off colour. It then hands the
 * bitmap to overlayLogo. The shared hints set UTF-8 text, the lowest error correction level and no
 * quiet-zone margin.
 */
package com.elveza.emlive.million.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeUtil {

    /**
     * This map is public and mutable, so any change to it affects every later encode call.
     */
    public static final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    static{
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 0);
    }

    public static Bitmap createQrCode(String content, int size, @Nullable Bitmap logo){
        // Defaults to black modules on a white background.
        return createQrCode(content,size,Color.BLACK,Color.WHITE,logo);
    }

    public static Bitmap createQrCode(String content, int size, int onColor, int offColor, Bitmap logo){
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Pixels are stored row by row, so module (x, y) lands at index y * size + x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = onColor;
                    } else {
                        pixels[y * size + x] = offColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return overlayLogo(bitmap,logo);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap logoBitmap){
        // Without a logo, the plain QR bitmap is returned unchanged.
        if(qrCodeBitmap== null ||logoBitmap == null){
            return qrCodeBitmap;
        }
        int qrWidth = qrCodeBitmap.getWidth();
        int qrHeight = qrCodeBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        // Scales the logo to span a fifth of the QR width. A 700 px QR with a 200 px logo gives
        // 700 / 5 / 200 = 0.7, so the logo is drawn 140 px wide.
        float multiple = qrWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            // Scaling about the centre keeps a logo drawn at the centred offset still centred
            // after scaling.
            canvas.scale(multiple, multiple, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }
}
