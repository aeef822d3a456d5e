/*
 * Draws part of the img_bg_new drawable over the normal ImageView content. The bitmap is decoded
 * once at construction, and one rectangle covering the lower half of the screen serves as both
 * source and destination, so that region of the bitmap is copied to the same place on the canvas.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elveza.emlive.R;
import com.elribex.android.util.haitunutil.ScreenUtils;

public class HalfImageView extends AppCompatImageView {
    private Bitmap sourceBitmap;
    private Rect mRect;

    public HalfImageView(Context context) {
        this(context, null);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_new);
        // On a 1080 x 1920 screen this is (0, 960, 1080, 1920); it follows screen size, not this
        // view's size.
        mRect = new Rect(0, ScreenUtils.getScreenHeight() / 2, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(sourceBitmap, mRect, mRect, null);
    }
}
