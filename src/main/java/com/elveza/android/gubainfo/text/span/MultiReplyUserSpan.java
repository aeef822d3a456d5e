/*
 * Draws a stored text in place of the spanned characters in a skin colour picked light or dark,
 * shortening it with "..." when it is wider than the canvas. getSize returns only the measured
 * width and leaves the font metrics to the layout, so line height comes from the surrounding text.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;

import skin.lib.SkinManager;

public class MultiReplyUserSpan extends ReplacementSpan {

    private final Context context;
    /**
     * Only non-empty input replaces it; empty content makes getSize return 0 and draw return at
     * once.
     */
    private String content = "";
    private final int colorId;

    public MultiReplyUserSpan(Context context, String content, boolean isLight) {
        this.context = context;
        if (StringUtils.isNotEmpty(content))
            this.content = content;
        if (isLight)
            colorId = R.color.em_skin_color_23_4;
        else
            colorId = R.color.em_skin_color_23_3;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(content);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (StringUtils.isEmpty(content))
            return;
        canvas.save();
        String showStr = content;
        paint.setColor(SkinManager.getInstance().getColor(colorId));
        int dWidth = canvas.getWidth();
        int tWidth = (int) paint.measureText(content);
        if (dWidth < tWidth) {
            // Average width per character; e.g. when 12 fit, 8 are kept, and when four or fewer
            // fit only "..." is drawn.
            int singleWidth = tWidth / content.length();
            if (singleWidth == 0) {
                canvas.restore();
                return;
            }
            int displayLenght = dWidth / singleWidth;
            int textLenght = content.length();
            if (displayLenght - 4 < textLenght)
                textLenght = Math.max(displayLenght - 4, 0);
            showStr = content.substring(0, textLenght) + "...";
        }
        canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        canvas.restore();
    }

}
