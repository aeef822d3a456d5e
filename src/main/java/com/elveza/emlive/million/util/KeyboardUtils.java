package com.elveza.emlive.million.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the share cards that ShareUtil builds off screen into image files: the card view is laid
 * out, drawn into a bitmap and written as a PNG, whose path goes to the listener. Also keeps the
 * cached QR code image at sharePath.
 */
public class KeyboardUtils {

    private static final String TAG = "KeyboardUtils";

    /** Where the QR code image is cached between shares. */
    public static String sharePath = new File(AppContext.getContext().getCacheDir(), "million_qr.png").getPath();

    /** Receives the image file of a share card. */
    public interface KeyboardListener {

        void onShareImageReady(String path);

        void onShareImageFailed();
    }

    /**
     * Draws the card at its measured size (the screen width when it has none) and hands the saved
     * file to the listener.
     */
    public static void cutAndShare(KeyboardListener callback, View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            callback.onShareImageFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(AppContext.getContext().getCacheDir(), "million_share.png");
        if (writePng(bitmap, file)) {
            callback.onShareImageReady(file.getPath());
        } else {
            callback.onShareImageFailed();
        }
    }

    /** Writes the QR code image to sharePath; a null bitmap is skipped. */
    public static void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            writePng(bitmap, new File(sharePath));
        }
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "save share image failed: " + e.getMessage());
            return false;
        }
    }
}
