/*
 * Draws a horizontal bar split into three coloured segments whose widths are proportional to three
 * counts, clipped to a rounded rectangle, with each non-zero count printed over its own segment.
 * `invalidateView` stores the counts and registers a global-layout listener. `onGlobalLayout`
 * turns the counts into pixel widths from the padded width, requests a redraw and unregisters
 * itself. `draw` paints the rounded mask and the segments into an offscreen layer with SRC_IN, so
 * segments only appear inside the rounded shape, then draws the labels. A single shared `Paint` is
 * reconfigured by `selectPaint` before every drawing step, and when there are no counts or their
 * sum is not positive, a placeholder bar showing "0" is drawn instead.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 投顾 - 涨跌分布视图
 */

public class FluctuationView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Computed once for the class, in pixels, and used for both corner radii of the mask and of
     * the placeholder.
     */
    private static final int cornerRadius = DensityUtil.dpToPx(5.0F);
    /**
     * SRC_IN keeps a segment's pixels only where the rounded-rectangle mask has already been drawn
     * in the current layer.
     */
    private Xfermode xfermode;
    private int textColor;
    private float textSize;
    private int contentHeight;                    // 色块区域高度
    /**
     * The three counts, held by reference as passed to invalidateView; null until that call, which
     * makes draw show the placeholder.
     */
    private int[] values;
    /**
     * Filled from attributes in index order 0, 1, 2 and applied to segments with the same index
     * through selectPaint.
     */
    private int[] segmentColors = new int[3];
    private Paint paint = new Paint();
    private int[] segmentWidths = new int[3]; //分别为扣除padding后 三块色块的宽度
    /**
     * Written by the segment loop in draw and read by the label loop right after it, so labels
     * always use this frame's positions.
     */
    private int[] segmentCenters = new int[3];    // 色块中心坐标
    private Rect segmentRect = new Rect(); // 绘制矩刑的矩形对象
    /**
     * Padded content area kept by onSizeChanged; used as the layer bounds, the rounded mask, the
     * placeholder area and the vertical centre for text.
     */
    private RectF bounds = new RectF();
    /**
     * Recomputed in onGlobalLayout; it stays 0 before the first layout pass, so draw falls back to
     * the placeholder.
     */
    private int total = 0;                        // 三个分布色块的总值

    public FluctuationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public FluctuationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each colour falls back to a skin colour and the text size to 12dp when the attribute is
     * absent; the TypedArray must be recycled after the last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_fluctuation_view);
        segmentColors[0] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_red_color, SkinManager.getInstance().getColor(R.color.invest_fluctuation_view_red));
        segmentColors[1] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_gray_color, SkinManager.getInstance().getColor(R.color.invest_fluctuation_view_gray));
        segmentColors[2] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_green_color, SkinManager.getInstance().getColor(R.color.invest_fluctuation_view_green));
        textColor = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_text_color, getResources().getColor(R.color.color_white));
        textSize = typedArray.getDimension(R.styleable.invest_fluctuation_view_invest_fluctuation_text_size, DensityUtil.dpToPx(12.0F));
        typedArray.recycle();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Requires exactly three counts; null or any other length throws IllegalArgumentException.
     * Widths are not computed here but after the next layout, so they use the real laid-out width.
     */
    public void invalidateView(int... values) {
        if (values == null || values.length != 3) {
            throw new IllegalArgumentException("RiseFallDistributionView -> invalidateView() 参数异常");
        }
        this.values = values;
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Example: width 300, no padding, counts 3, 1, 2 give total 6 and widths 150, 50, 100.
        // Integer division truncates, but draw ends the last segment at bounds.right, so any
        // leftover pixels go to it.
        int paddingWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        total = values[0] + values[1] + values[2];
        // Returns without unregistering, so the listener runs again on the next layout pass while
        // draw keeps showing the placeholder.
        if (total <= 0) return;
        for (int i = 0; i < 3; i++) {
            segmentWidths[i] = values[i] * paddingWidth / total;
        }
        // Widths may be computed off the draw cycle, so a redraw is posted to pick them up.
        postInvalidate();
        // Before API 16 the removal method had the older name removeGlobalOnLayoutListener; either
        // way the listener fires only until one pass succeeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are rebuilt on every size change so the mask and text centre track the current
        // padding.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Clears the xfermode so the mask below is drawn plainly; its colour does not matter
        // because the SRC_IN segments replace it.
        selectPaint(-1);

        if (values == null || total <= 0) {
            // 绘制占位
            drawPlaceholder(canvas);
            return;
        }

        // 绘制色块
        {
            // An offscreen layer is needed so SRC_IN composites only against the mask and not
            // against whatever the view already drew.
            int saveLayout = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            // 绘制矩形
            for (int i = 0; i < 3; i++) {
                // Segments are chained: each one starts where the previous one ended, and the
                // first starts at the left padding.
                segmentRect.left = i == 0 ? getPaddingLeft() : segmentRect.right;
                segmentRect.top = getPaddingTop();
                // RectF为float浮点数 Rect为int类型
                // 因为左侧是小数点右侧是个整型,所以获取他们的和时,在一些尺寸下,会比真实的宽度像素小一个像素,所以最后一个色块需要向上取整
                segmentRect.right = i == 2 ? (int) Math.ceil(bounds.right) : segmentRect.left + segmentWidths[i];
                segmentRect.bottom = segmentRect.top + contentHeight;
                // The centre is recorded before the next iteration overwrites segmentRect.
                segmentCenters[i] = segmentRect.centerX();
                selectPaint(i);
                canvas.drawRect(segmentRect, paint);
            }
            // Restoring composites the masked segments back onto the canvas.
            canvas.restoreToCount(saveLayout);
        }

        //绘制文本
        {
            // Switches back to text colour and size with no xfermode so labels draw over the bar
            // normally.
            selectPaint(-1);
            for (int i = 0; i < 3; i++) {
                // A zero count gets no label, which also keeps an empty segment from showing a
                // stray "0".
                if (values[i] == 0) continue;
                String valueStr = String.valueOf(values[i]);
                float textWidth = paint.measureText(valueStr, 0, valueStr.length());
                float textStartX = segmentCenters[i] - textWidth * 0.5f;
                // The first label is clamped so it does not start left of x = 0, and the last is
                // clamped to segmentRect.right, which still holds the last segment's right edge
                // after the loop.
                if (i == 0 && textStartX < 0) {
                    // 左对齐
                    textStartX = 0;
                } else if (i == 2 && textStartX + textWidth > segmentRect.right) {
                    // 右对齐
                    textStartX = segmentRect.right - textWidth;
                }
                canvas.drawText(valueStr, textStartX, getBaseLine(), paint);
            }
        }
    }

    /**
     * Fills the whole masked bar with the first segment colour, then centres a "0" label on it
     * using the same layer-and-mask steps as draw.
     */
    private void drawPlaceholder(Canvas canvas) {
        int sl = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        selectPaint(0);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(sl);

        selectPaint(-1);
        String valueStr = "0";
        float textWidth = paint.measureText(valueStr);
        float textStartX = bounds.centerX() - textWidth * 0.5f;
        canvas.drawText(valueStr, textStartX, getBaseLine(), paint);
    }

    /**
     * Vertically centres text in bounds: centre plus half the font height minus the bottom metric.
     * For example, with top -11, bottom 3 and centre 20, the result is 20 + 7 - 3 = 24.
     */
    private float getBaseLine() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        return bounds.centerY() + fontHeight * 0.5f - fontMetrics.bottom;
    }

    /**
     * Values 0 to 2 pick a segment colour with SRC_IN, and -1 selects text mode; any other value
     * leaves the paint unchanged.
     */
    private void selectPaint(int color) {
        switch (color) {
            case 0:
                paint.setXfermode(xfermode);
                paint.setColor(segmentColors[0]);
                break;
            case 1:
                paint.setXfermode(xfermode);
                paint.setColor(segmentColors[1]);
                break;
            case 2:
                paint.setXfermode(xfermode);
                paint.setColor(segmentColors[2]);
                break;
            case -1:
                paint.setXfermode(null);
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                break;
        }
    }
}
