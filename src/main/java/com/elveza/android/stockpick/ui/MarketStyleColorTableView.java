/*
 * Fills the view with equal-width vertical stripes, one per entry of the colors array, each
 * spanning the full height; a single Rect and Paint are reused and rewritten for every stripe.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class MarketStyleColorTableView extends View {
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors = {};
    public MarketStyleColorTableView(Context context) {
        super(context);
    }

    public MarketStyleColorTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketStyleColorTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = colors.length;
        // Returning on an empty array also keeps the width division below from dividing by zero.
        if (count == 0) {
            return;
        }
        // Integer division: a 100 px wide view with 3 colors gives 33 px stripes, leaving the
        // rightmost 1 px unpainted.
        int width = getWidth() / count;
        bounds.top = 0;
        bounds.bottom = getHeight();
        for (int i = 0; i < count; ++i) {
            bounds.left = width * i;
            bounds.right = bounds.left + width;
            paint.setColor(colors[i]);
            canvas.drawRect(bounds, paint);
        }
    }
}
