package com.elveza.android.h5.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

/**
 * Draws a whole H5 page, below its navigation bar when one is given, into one bitmap scaled to
 * the desired width.
 */
public final class WebViewCapture {
    private WebViewCapture() {
    }

    /**
     * @param navigationBar drawn above the page, or null
     * @param desiredWidth  width of the bitmap; the web view's width when not positive
     * @param config        bitmap config, ARGB_8888 when null
     */
    public static Bitmap capture(WebView webView, View navigationBar, int desiredWidth, Bitmap.Config config) {
        int width = webView.getWidth();
        float density = webView.getResources().getDisplayMetrics().density;
        int pageHeight = Math.max(webView.getHeight(), (int) (webView.getContentHeight() * density));
        int barHeight = navigationBar != null ? navigationBar.getHeight() : 0;
        float scale = desiredWidth > 0 && width > 0 ? (float) desiredWidth / width : 1f;
        int bitmapWidth = Math.max(1, (int) (width * scale));
        int bitmapHeight = Math.max(1, (int) ((pageHeight + barHeight) * scale));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                config != null ? config : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        if (navigationBar != null) {
            navigationBar.draw(canvas);
            canvas.translate(0, barHeight);
        }
        canvas.translate(-webView.getScrollX(), -webView.getScrollY());
        webView.draw(canvas);
        return bitmap;
    }
}
