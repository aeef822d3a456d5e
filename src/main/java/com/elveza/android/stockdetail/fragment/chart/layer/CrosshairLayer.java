/*
 * Draws a crosshair over the chart: a full-width horizontal line at crosshairY, a vertical line at
 * crosshairX, and up to three text labels in rounded boxes. Callers set the position and labels
 * through the setters. Each draw first pins the position inside the canvas area above bottomInset
 * and writes the pinned values back into the fields. Each label box is centred on an anchor point,
 * then shifted so that it stays inside that same area.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * Stock Chart crosshair layer
 */
public class CrosshairLayer extends ChartView.ChartLayer {
    /**
     * Pixel column of the vertical line; draw replaces it with the clamped value, so getCrosshairX
     * after a draw returns a value in 0..canvas width.
     */
    private int crosshairX;
    private int crosshairY;
    /**
     * Drawn centred on the vertical line and anchored at the bottom of the drawable area, so the
     * clamp in drawLabel lifts the box until its bottom edge sits on that boundary.
     */
    private String topLabel;
    private Paint linePaint;
    private Paint labelPaint;
    /**
     * Anchored at x = 0, so after clamping the box's left edge touches the canvas edge.
     */
    private String leftLabel;
    /**
     * Anchored at width - 1; the clamp pushes the box left until its right edge meets the canvas
     * width.
     */
    private String rightLabel;
    /** 竖线起绘位置 */
    private int verticalTop = 0;
    /** 底部横线位置 */
    private int bottomInset = 0;
    /** 是否显示竖线 */
    private boolean verticalVisible = true;
    /** 是否显示横线 */
    private boolean horizontalVisible = true;

    public CrosshairLayer() {
        labelPaint = new Paint();
        // The text size also serves as the label's box height in drawLabel.
        labelPaint.setTextSize(DensityUtil.dpToPx(10f));
        labelPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(true);
    }

    /**
     * Bounds are inclusive, so a point exactly at w or h is kept; the fields themselves are
     * overwritten.
     */
    private void clampCrosshair(int w , int h) {
        if (crosshairX < 0) crosshairX = 0;
        if (crosshairX > w) crosshairX = w;
        if (crosshairY < 0) crosshairY = 0;
        if (crosshairY > h) crosshairY = h;
    }

    @Override
    public void draw(Canvas canvas) {
        int width  = canvas.getWidth();
        // The strip of bottomInset pixels is excluded both here and in drawLabel, so lines and
        // labels never enter it.
        int height = canvas.getHeight() - bottomInset;

        clampCrosshair(width, height);
        // The colour is looked up on every draw rather than cached in the constructor.
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_201));
        if (isHorizontalVisible()) {
            canvas.drawLine(0, crosshairY, width, crosshairY, linePaint);
        }
        if (isVerticalVisible()) {
            // The vertical line spans verticalTop down to the reduced height; verticalTop itself
            // is not clamped.
            canvas.drawLine(crosshairX, verticalTop, crosshairX, height, linePaint);
        }
        if (topLabel != null && !topLabel.isEmpty()) {
            drawLabel(canvas, topLabel, crosshairX, height);
        }
        if (leftLabel != null && !leftLabel.isEmpty()) {
            drawLabel(canvas, leftLabel, 0, crosshairY);
        }
        if (rightLabel != null && !rightLabel.isEmpty()) {
            drawLabel(canvas, rightLabel, width - 1, crosshairY);
        }
    }

    private void drawLabel(Canvas canvas, String label, float x, float y) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight() - bottomInset;

        // Paddings are raw pixels, unlike the text size, which is converted from dp.
        float vpadding = 4;
        float hpadding = 8;
        float labelWidth = labelPaint.measureText(label);
        float labelHeight = labelPaint.getTextSize();
        float labelAscent = labelPaint.getFontMetrics().ascent;

        float labelRectWidth  = labelWidth + 2 * hpadding;
        float labelRectHeight = labelHeight + 2 * vpadding;

        // Example: text 40 px wide gives a 56 px box; for the left label, anchor 0 gives labelX =
        // -28, which is clamped to 0; for the right label on a 500 px canvas, anchor 499 gives
        // 471, which is clamped to 444.
        float labelX = x - labelRectWidth / 2;
        float labelY = y - labelRectHeight / 2;

        // The far-edge clamp runs before the zero clamp, so a box larger than the canvas ends up
        // aligned to the left or top.
        if (labelX > canvasWidth - labelRectWidth) labelX = canvasWidth - labelRectWidth;
        if (labelX < 0) labelX = 0;
        if (labelY > canvasHeight - labelRectHeight) labelY = canvasHeight - labelRectHeight;
        if (labelY < 0) labelY = 0;

        // The box is painted in three passes with one shared paint: background fill, border
        // stroke, then text; the style is returned to FILL for the text.
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73_1));
        canvas.drawRoundRect(new RectF(labelX, labelY, labelX + labelWidth + hpadding * 2, labelY + labelHeight + vpadding * 2), 6, 6, labelPaint);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_72));
        canvas.drawRoundRect(new RectF(labelX, labelY, labelX + labelWidth + hpadding * 2, labelY + labelHeight + vpadding * 2), 6, 6, labelPaint);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
        // The ascent is negative, so subtracting it moves the baseline down until the glyph tops
        // sit vpadding below the box top.
        canvas.drawText(label, labelX + hpadding, labelY + vpadding - labelAscent, labelPaint);
    }

    public int getCrosshairX() {
        return crosshairX;
    }

    /**
     * 设置竖线X坐标
     * @param crosshairX
     */
    public void setCrosshairX(int crosshairX) {
        // No range check happens here; clamping is deferred to draw.
        this.crosshairX = crosshairX;
    }

    /**
     * 设置横线Y坐标
     * @param crosshairY
     */
    public void setCrosshairY(int crosshairY) {
        this.crosshairY = crosshairY;
    }

    public void setTopLabel(String topLabel) {
        this.topLabel = topLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public boolean isVerticalVisible() {
        return verticalVisible;
    }

    public boolean isHorizontalVisible() {
        return horizontalVisible;
    }

    /**
     * 设置竖线起绘位置
     * @param value
     */
    public void setVerticalTop(int value){
        this.verticalTop = value;
    }

    /**
     * 设置底部横线所占像素
     * @param value
     */
    public void setBottomInset(int value) {
        // Pixels, not dp; both draw and drawLabel subtract this from the canvas height.
        this.bottomInset = value;
    }
}
