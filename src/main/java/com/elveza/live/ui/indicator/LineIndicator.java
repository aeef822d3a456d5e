/*
 * Draws one filled circle per adapter page, centred as a row in the view, and redraws whenever the
 * attached ViewPager selects a page. The setters change the size, spacing or colours and trigger a
 * redraw. Nothing is drawn until setViewPager has been given a pager with an adapter.
 */
package com.elveza.live.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator of a ViewPager: one round mark per page, the current one in the selected colour.
 */
public class LineIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Radius and margin are used as raw pixels by drawCircle, not dp, so 4 means 4 px on every
     * screen density.
     */
    private float radius = 4;
    private float margin = 12;
    private int background = 0xFFD6D6D6;
    private int selectedBackground = 0xFF888888;

    public LineIndicator(Context context) {
        super(context);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setIndicatorMargin(float margin) {
        this.margin = margin;
        invalidate();
    }

    public void setIndicatorBackground(int color) {
        this.background = color;
        invalidate();
    }

    public void setIndicatorSelectedBackground(int color) {
        this.selectedBackground = color;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Each call adds another listener to the pager, and none is ever removed here.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // A single page or an empty adapter draws no marks.
        if (count <= 1) {
            return;
        }
        // For example, with count 3, radius 4 and margin 12, total is 3*8 + 2*12 = 48. In a 100 px
        // wide view, the centres fall at 30, 50 and 70, so the row spans 26 to 74.
        float total = count * radius * 2 + (count - 1) * margin;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current item is read at each draw, so the colour follows the page that
            // onPageSelected just invalidated for.
            paint.setColor(i == viewPager.getCurrentItem() ? selectedBackground : background);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + margin;
        }
    }
}
