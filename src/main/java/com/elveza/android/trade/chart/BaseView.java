/*
 * Base for skinnable chart views that draw off-screen into a bitmap through a shared canvas field.
 * The bitmap is freed when the view leaves its window. The view size is recorded on each size
 * change, and the actual drawing is left to subclasses through paint().
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.log.Logger;

import skin.lib.SkinChangeListener;

public abstract class BaseView extends View implements SkinChangeListener {
    protected Bitmap bitmap;
    protected Bitmap tpFlagBitmap;
    /**
     * These defaults of 320 by 480 stand until the first onSizeChanged.
     */
    protected int width = 320;
    protected int height = 480;
    protected Canvas canvas = null;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMemory();
    }


    public void releaseMemory() {
        recycleBitmap(bitmap);

        Logger.log("", "AbsView releaseMemory");
    }

    public void recycleBitmap(Bitmap... bitmaps) {
        // Null or empty arguments do nothing. Null and already recycled entries are skipped, so
        // calling this twice on the same bitmap does no harm.
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * 绘制图表
     */
    public abstract void paint();
}
