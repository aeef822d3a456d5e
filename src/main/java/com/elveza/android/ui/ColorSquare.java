/*
 * A square view filled with one color, taken with its side length from the cl_color and length
 * attributes when inflated from XML.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;

/**
 * 一个显示颜色的方块
 *
 */
public class ColorSquare extends View {
    private int color = Color.WHITE;//颜色
    private int length = 0;//方块边长

    /**
     * Built from code, the color stays white and the side 0, and no setter changes them, so the
     * square measures to nothing.
     */
    public ColorSquare(Context context) {
        super(context);
        applyColor();
    }

    public ColorSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ColorSquare, 0, 0);

            color = a.getColor(R.styleable.ColorSquare_cl_color, Color.WHITE);
            length = a.getDimensionPixelSize(R.styleable.ColorSquare_length, 0);

            a.recycle();
        }
        applyColor();
    }

    private void applyColor() {
        setBackgroundColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: both sides are always length pixels, whatever the layout
        // params ask.
        setMeasuredDimension(length, length);
    }
}
