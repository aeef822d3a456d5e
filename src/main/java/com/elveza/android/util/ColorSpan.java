/*
 * Draws a run of text as a tag. getSize reserves the text width plus padding on both sides. draw
 * paints a rounded box from the font's ascent to its descent, puts the text on the baseline, then
 * restores the shared paint.
 */
package com.elveza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.display.DensityUtil;

/**
 * Draws its text as a small tag: in {@code textColor} on a rounded box of {@code boxColor},
 * filled, or only outlined when {@code outline} is set.
 */
public class ColorSpan extends ReplacementSpan {

    private final int boxColor;
    private final int textColor;
    private final boolean outline;

    public ColorSpan(int boxColor, int textColor, boolean outline) {
        this.boxColor = boxColor;
        this.textColor = textColor;
        this.outline = outline;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, if dpToPx(3) gives 9 px, a 40 px word takes 58 px.
        return Math.round(paint.measureText(text, start, end)) + 2 * DensityUtil.dpToPx(3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int padding = DensityUtil.dpToPx(3);
        float width = paint.measureText(text, start, end) + 2 * padding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The box follows the font metrics around baseline y, not the line's top and bottom.
        RectF box = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        // The paint is shared with the surrounding text, so its colour and style are restored at
        // the end.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(boxColor);
        paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
        float radius = DensityUtil.dpToPx(2);
        canvas.drawRoundRect(box, radius, radius, paint);
        // The text stays filled even when the box is only outlined.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
