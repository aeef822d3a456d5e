/*
 * Draws a horizontal bar with rounded ends split at a fraction. The right color fills the whole
 * rounded bar, and the left color is painted over its first part. Callers set the fraction
 * directly or derive it from two counts, and both paths store it and trigger a redraw.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

/**
 * Description: 买卖百分比控件
 */
public class BuySellPercentView extends View {

    private Paint mPaint;
    private float mPercent = 0.5f;
    private PorterDuffXfermode mPorterDuffXfermode;
    private int mLeftColor;
    private int mRightColor;

    public BuySellPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLeftColor = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.first());
        mRightColor = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.second());
        init();
    }

    public BuySellPercentView(Context context) {
        this(context, null);
    }

    public BuySellPercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // A software layer gives the view its own bitmap, so SRC_ATOP composites only against what
        // this view has drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = mPaint.getStrokeWidth();
        float viewHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) - strokeWidth;
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - strokeWidth);
        // Half the inner height gives fully round ends, so a 20px tall bar gets radius 10. A new
        // Paint has stroke width 0, so the half-stroke offsets below add nothing.
        float radius = viewHeight * 0.5f;
        int left = (int) (getPaddingLeft() + strokeWidth * 0.5f);
        int top = (int) (getPaddingTop() + strokeWidth * 0.5f);
        int right = (int) (left + width);
        int bottom = (int) (top + viewHeight);
        // This is the right edge of the left part: with left 0, width 200 and percent 0.3 it is
        // 60.
        int progressWidth = (int) (left + mPercent * width);
        //背景
        RectF backgroundRect = new RectF(left, top, right, bottom);
        mPaint.setColor(mRightColor);
        canvas.drawRoundRect(backgroundRect, radius, radius, mPaint);

        RectF progressRect = new RectF(left, top, progressWidth, bottom);
        // SRC_ATOP keeps this plain rectangle inside the rounded background, so the left end stays
        // rounded. The mode is reset afterwards so that later draws with this paint behave
        // normally.
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(mLeftColor);
        canvas.drawRect(progressRect, mPaint);
        mPaint.setXfermode(null);
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    /**
     * 根据左右的值，设置显示
     *
     * @param left  左值
     * @param right 右值
     */
    public void setLeftAndRightCount(float left, float right) {
        float sum = left + right;
        // A zero sum is skipped to avoid dividing by zero, and the bar keeps its last fraction.
        // Counts 30 and 70 give a fraction of 0.3.
        if (sum != 0) {
            setPercent(left / sum);
        }
    }
}
