/*
 * Draws a dashed line, horizontal when orientation is 0 and vertical when 1, in lineColor, with
 * dashes lineSize pixels long and gaps of 3 pixels. Measuring keeps the parent's size along the
 * line and forces the other side to 1 pixel.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;

/**
 * 一个虚线view。
 * <p>
 * 他有三个属性：方向，颜色，粗细。
 *
 */
public class DashLine extends View {

    //dl_orientation
    private byte orientation = 0;
    private int lineColor = Color.RED;
    private int lineSize = 1;
    private Paint paint;

    public DashLine(Context context) {
        super(context);
        paint = new Paint();
    }

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.DashLine, 0, 0);

            orientation = (byte) a.getInt(R.styleable.DashLine_dl_orientation, 0);
            lineColor = a.getColor(R.styleable.DashLine_linecolor, Color.RED);
            lineSize = a.getDimensionPixelSize(R.styleable.DashLine_linesize, 1);
            a.recycle();
        }
    }

    private void adjustMeasuredSize() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Any orientation other than 1 is measured as horizontal.
        if (orientation == 1) {
            w = 1;
        } else {
            h = 1;
        }
        setMeasuredDimension(w, h);
    }

    /**
     * Dashes start at 1 px and stop before the last pixel: with lineSize 2 and width 12, dashes
     * cover 1 to 3 and 6 to 8, and x = 11 fails x < 11.
     */
    private void drawDashes(Canvas canvas, int w, int h) {
        // lineSize sets dash length along the line; the paint keeps its default stroke width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        if (orientation == 0) {
            int x = 1;
            while (x < w - 1) {
                canvas.drawLine(x, 0, x + lineSize, 0, paint);
                x += lineSize + 3;
            }
        } else if (orientation == 1) {
            int y = 1;
            while (y < h - 1) {
                canvas.drawLine(0, y, 0, y + lineSize, paint);
                y += lineSize + 3;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure resolves the length from the specs first; adjustMeasuredSize then
        // overrides the cross dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustMeasuredSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDashes(canvas, getWidth(), getHeight());
    }

}
