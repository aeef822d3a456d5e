/*
 * Draws a stored topic text in place of the spanned characters in a resource colour. When the text
 * is wider than the canvas, six fewer characters than fit are kept and followed by "...# ".
 * getSize measures the full text.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

public class TopicReplaceSpan extends ReplacementSpan {

    private Context context;
    private String content;

    public TopicReplaceSpan(Context context,
                            String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(content);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
        final int width = canvas.getWidth();
        final int stockStrLen = (int) paint.measureText(content);
        String showStr = null;
        if (width < stockStrLen) {
            final int perStrWidth = stockStrLen / content.length();
            final int showStrLen = width / perStrWidth;
            // e.g. when 10 characters fit, 4 are kept; when six or fewer fit, only "...# " is
            // drawn, trailing space included.
            showStr = content.substring(0, Math.max(0, showStrLen - 6)) + "...# ";
            canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        } else {
            showStr = content;
            canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        }
        canvas.restore();
    }

}
