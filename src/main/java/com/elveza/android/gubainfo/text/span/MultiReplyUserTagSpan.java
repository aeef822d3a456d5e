/*
 * Draws a small label as a filled rounded rectangle with centred text in place of the spanned
 * characters. getSize switches the paint to the 10dp tag size, measures the label and stores the
 * full width in size, which draw uses as the rectangle width, so getSize must run before draw. The
 * background colour is resolved at construction; the text colour id is resolved on each draw.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class MultiReplyUserTagSpan extends ReplacementSpan {

    private final Context mContext;
    private final String content;
    private final int radius = DensityUtil.dpToPx(1.0F);
    private final int dx = DensityUtil.dpToPx(2.0F);
    private final int tagTextSize = DensityUtil.dpToPx(10.0F);
    /**
     * Two dp of padding on each side of the label.
     */
    private final int marginWidth = DensityUtil.dpToPx(2.0F) * 2;
    private final int tagBgColor;
    private final int tagTextColor;
    /**
     * Text size of a separate Paint used only to find the rectangle's vertical extent, independent
     * of the span's paint.
     */
    private final int normalTextSize = DensityUtil.dpToPx(16.0F);
    private int size;

    public MultiReplyUserTagSpan(Context context, String content, boolean isLight) {
        this.mContext = context;
        this.content = content;
        tagBgColor = SkinManager.getInstance().getColor(R.color.gb_list_tag_bg);
        if (isLight)
            tagTextColor = R.color.em_skin_color_23_4;
        else
            tagTextColor = R.color.em_skin_color_23_3;
    }

    public MultiReplyUserTagSpan(Context context, String content) {
        this(context, content, true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(tagTextSize);
        // e.g. a 40 px label, 3 px radius and 12 px margin at 3 px per dp give 40 + 6 + 12 = 58.
        size = (int) paint.measureText(content) + radius * 2 + marginWidth;
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        paint.setColor(tagBgColor);
        paint.setAntiAlias(true);
        Paint paint1 = new Paint();
        paint1.setTextSize(normalTextSize);
        // The rectangle runs from the 16dp font's ascent to its descent around baseline y, inset
        // by dx at top and bottom.
        RectF roundRect = new RectF(x, y + paint1.ascent() + dx, size + x, y + paint1.descent() - dx);
        canvas.drawRoundRect(roundRect, radius, radius, paint);
        paint.setColor(SkinManager.getInstance().getColor(tagTextColor));
        // The passed paint keeps this alignment and the tag text size after draw, because
        // canvas.restore resets only the canvas.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(tagTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the midpoint of top and bottom from the rectangle centre centres the font
        // box vertically; with CENTER alignment the x is the rectangle centre.
        float baseLine = roundRect.centerY() - ((fm.top + fm.bottom) / 2);
        canvas.drawText(content, roundRect.centerX(), baseLine, paint);
        canvas.restore();
    }

}
