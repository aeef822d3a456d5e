/*
 * Draws a fixed text in place of the spanned characters and cuts it with "..." when it is wider
 * than the canvas. The colour is a skin colour chosen by isLight at construction. getSize reports
 * the width of the stored text and copies the paint's font metrics. draw paints the text at the
 * baseline y given by the layout.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;

import skin.lib.SkinManager;

public class AtReplaceSpan extends ReplacementSpan {

    /**
     * Only non-empty input replaces this value, so a null or empty argument leaves an empty
     * string; getSize then measures zero width and draw returns at once.
     */
    private String content = "";
    private int colorResId;

    public AtReplaceSpan(Context context, String content, boolean isLight) {
        if (StringUtils.isNotEmpty(content))
            this.content = content;
        if (isLight)
            colorResId = R.color.em_skin_color_23_4;
        else
            colorResId = R.color.em_skin_color_23_3;
    }

    public AtReplaceSpan(Context context, String content) {
        this(context, content, true);
    }

    /**
     * Replaces the colour picked from isLight; the id is resolved through SkinManager on the next
     * draw.
     */
    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's metrics makes the line this span sits on as tall as the paint's
        // text; fm is null when the caller only needs the width.
        if (fm != null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        return (int) paint.measureText(content);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (StringUtils.isEmpty(content))
            return;
        canvas.save();
        String showStr = content;
        paint.setColor(SkinManager.getInstance().getColor(colorResId));
        int dWidth = canvas.getWidth();
        int tWidth = (int) paint.measureText(content);
        if (dWidth < tWidth) {
            // Average width per character, by integer division; the zero check below keeps the
            // next division from dividing by it.
            int singleWidth = tWidth / content.length();
            if (singleWidth == 0) {
                canvas.restore();
                return;
            }
            int displayLenght = dWidth / singleWidth;
            int textLenght = content.length();
            // Keeps four fewer characters than fit, leaving room for the dots; e.g. 400/30 = 13
            // fit, 9 kept. If four or fewer fit, only "..." is drawn.
            if(displayLenght -4 < textLenght)
                textLenght = Math.max(displayLenght-4, 0);
            showStr = content.substring(0, textLenght) + "...";
        }
        canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        canvas.restore();
    }

}
