/*
 * Draws two polylines from a PfTrendInfo array, the portfolio's total rate and the index rate, on
 * one vertical scale taken from the smallest and largest values of both, with element 0 at the
 * right edge. A touch maps the finger's x to the nearest element. onDraw marks that element with a
 * vertical line, a dot on each polyline and a text tip along the top; lifting or cancelling the
 * touch clears the mark. xOf and indexAt use the same even spacing, and yOf leaves a band at the
 * top for the tip.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.portfolio.bean.PfTrendInfo;

/**
 * The trend chart of a portfolio: its total rate and the compared index's rate over time, newest
 * first in the data, drawn oldest on the left. Touching the chart shows the day under the finger
 * with a dot on each line and a tip with both rates.
 */
public class PfDetailTrendTouchView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: set swaps a null for an empty array, so the loops need no null check.
     */
    private PfTrendInfo[] trend = new PfTrendInfo[0];
    /** The touched point (index into the data), -1 for none. */
    private int touched = -1;

    public PfDetailTrendTouchView(Context context) {
        super(context);
        init();
    }

    public PfDetailTrendTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        textPaint.setTextSize(28);
        textPaint.setColor(Color.GRAY);
        setMinimumHeight(300);
    }

    public void set(PfTrendInfo[] trend) {
        this.trend = trend == null ? new PfTrendInfo[0] : trend;
        invalidate();
    }

    public void hideTipAndDotView() {
        touched = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two points there is no spacing to map, and returning false leaves the
        // touch to the parent.
        if (trend.length < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the gesture while the finger slides
                // along the chart.
                getParent().requestDisallowInterceptTouchEvent(true);
                touched = indexAt(event.getX());
                invalidate();
                return true;
            // Up, cancel and any other action clear the mark.
            default:
                hideTipAndDotView();
                return true;
        }
    }

    /** The data index drawn nearest to x (the data runs newest first, drawn right to left). */
    private int indexAt(float x) {
        int n = trend.length;
        // Example: width 300 and 4 points give a step of 100; x 160 rounds to slot 2 from the
        // left, which is index 4 - 1 - 2 = 1. An x of -20 rounds to 0 and is clamped, giving index
        // 3.
        float step = (float) getWidth() / (n - 1);
        int fromLeft = Math.round(x / step);
        fromLeft = Math.max(0, Math.min(n - 1, fromLeft));
        return n - 1 - fromLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = trend.length;
        // Nothing is drawn before the view has a size, or with fewer than two points.
        if (n < 2 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (PfTrendInfo info : trend) {
            max = Math.max(max, Math.max(info.getTotalRate(), info.getIndexRate()));
            min = Math.min(min, Math.min(info.getTotalRate(), info.getIndexRate()));
        }
        // A flat series would make max - min zero and divide by zero in yOf. Widening it by 1 each
        // way puts, for example, all-zero rates in the middle of the chart.
        if (max == min) {
            max += 1;
            min -= 1;
        }
        drawLine(canvas, true, max, min, ResourceUtil.getColor(R.color.pf_red_e84742));
        drawLine(canvas, false, max, min, ResourceUtil.getColor(R.color.pf_blue_3297d9));
        if (touched >= 0 && touched < n) {
            PfTrendInfo info = trend[touched];
            float x = xOf(touched);
            canvas.drawLine(x, 0, x, getHeight(), textPaint);
            // The stroke paint is borrowed for the filled dots and set back to STROKE afterwards,
            // because drawLine expects it to stroke on the next draw.
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(ResourceUtil.getColor(R.color.pf_red_e84742));
            canvas.drawCircle(x, yOf(info.getTotalRate(), max, min), 8, linePaint);
            linePaint.setColor(ResourceUtil.getColor(R.color.pf_blue_3297d9));
            canvas.drawCircle(x, yOf(info.getIndexRate(), max, min), 8, linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
            String tip = info.getYk_date() + "  " + info.getTotalRate() + "%  " + info.getIndexRate() + "%";
            // Centers the tip on x, then clamps it between the edges. With width 500, a tip 200
            // wide and x 450, the centered start of 350 is clamped to 300.
            float tipX = Math.min(Math.max(0, x - textPaint.measureText(tip) / 2),
                    getWidth() - textPaint.measureText(tip));
            // A baseline one text size down puts the tip inside the band that yOf leaves at the
            // top.
            canvas.drawText(tip, tipX, textPaint.getTextSize(), textPaint);
        }
    }

    private void drawLine(Canvas canvas, boolean portfolio, float max, float min, int color) {
        Path path = new Path();
        for (int i = 0; i < trend.length; i++) {
            float rate = portfolio ? trend[i].getTotalRate() : trend[i].getIndexRate();
            float x = xOf(i);
            float y = yOf(rate, max, min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }

    private float xOf(int index) {
        return getWidth() - (float) index * getWidth() / (trend.length - 1);
    }

    private float yOf(float rate, float max, float min) {
        // top is 1.5 text sizes (42 px at size 28), and 4 px stay free at the bottom: a rate equal
        // to max lands on top, one equal to min at height - 4.
        float top = textPaint.getTextSize() * 1.5f;
        return top + (max - rate) / (max - min) * (getHeight() - top - 4);
    }
}
