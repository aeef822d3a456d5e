/*
 * Shows one indicator image per page in a horizontal, centered row, and draws the point at the
 * current index differently from the rest. Each setter stores its value and then calls refresh,
 * which rebuilds the drawable and layout params of every child from the shared fields, so the
 * setters can be called in any order. When no drawable resource is set, a filled circle sized to
 * the point height is drawn instead.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播页的指示圆点：每页一个点，当前页用选中的图，其余用普通的图（未设置图片时画实心圆）。
 */
public class PointTips extends LinearLayout {

    private int resPointNormal;
    private int resPointSelected;
    private int pointHeight;
    private int pointMargin;
    private int current;

    public PointTips(Context context) {
        this(context, null);
    }

    public PointTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 3, 6 * 3 + 0.5 = 18.5 gives 18 px of
        // height, and 4 dp gives 12 px between points.
        pointHeight = (int) (6 * density + 0.5f);
        pointMargin = (int) (4 * density + 0.5f);
    }

    /**
     * 设置圆点个数，回到第一个。
     */
    public void setPointSize(int size) {
        removeAllViews();
        for (int i = 0; i < size; i++) {
            addView(new ImageView(getContext()));
        }
        // Resets to the first point. An index passed to setCurrent outside 0..count-1 leaves every
        // point unselected, because no child index matches it.
        current = 0;
        refresh();
    }

    public void setCurrent(int index) {
        current = index;
        refresh();
    }

    public void setResPointNormal(int res) {
        resPointNormal = res;
        refresh();
    }

    public void setResPointSelected(int res) {
        resPointSelected = res;
        refresh();
    }

    public void setPointHeight(int height) {
        pointHeight = height;
        refresh();
    }

    public void setPointMargin(int margin) {
        pointMargin = margin;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView point = (ImageView) getChildAt(i);
            boolean selected = i == current;
            int res = selected ? resPointSelected : resPointNormal;
            Drawable d;
            // A resource id of 0 means none is set, so a generated circle is used: opaque white
            // when selected, half-transparent white otherwise.
            if (res != 0) {
                d = getResources().getDrawable(res, null);
            } else {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
                circle.setSize(pointHeight, pointHeight);
                d = circle;
            }
            point.setImageDrawable(d);
            point.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Keeps the drawable's aspect ratio at the fixed height: a 20x10 image at height 12
            // gives a width of 12 * 20 / 10 = 24. Drawables without an intrinsic size come out
            // square, and so does the generated circle.
            int width = d.getIntrinsicHeight() > 0 && d.getIntrinsicWidth() > 0
                    ? pointHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight() : pointHeight;
            LayoutParams lp = new LayoutParams(width, pointHeight);
            // Adds margin only between points, so the centered row gets no extra space on its
            // left.
            lp.leftMargin = i == 0 ? 0 : pointMargin;
            point.setLayoutParams(lp);
        }
    }
}
