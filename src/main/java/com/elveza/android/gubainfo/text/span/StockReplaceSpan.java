/*
 * Draws a stored code string in place of the spanned characters in a colour from the app
 * resources. When the string is wider than the canvas, draw cuts it and ends it with "...$".
 * getSize reports the width of the full string, not of the shortened one drawn.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

public class StockReplaceSpan extends ReplacementSpan {

    private Context context;
    private String stockCodeStr;

    public StockReplaceSpan(Context context,
                            String stockCodeStr) {
        this.context = context;
        this.stockCodeStr = stockCodeStr;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(stockCodeStr);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // The colour is read from resources on each draw.
        paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
        final int width = canvas.getWidth();
        final int stockStrLen = (int) paint.measureText(stockCodeStr);
        String showStr = null;
        if (width < stockStrLen) {
            // Average width per character, by integer division, compared with the whole canvas
            // width rather than the space left after x.
            final int perStrWidth = stockStrLen / stockCodeStr.length();
            final int showStrLen = width / perStrWidth;
            // Keeps five fewer characters than fit (none when five or fewer fit), leaving room
            // for the "...$" suffix; e.g. 8 fit, 3 kept.
            showStr = stockCodeStr.substring(0, Math.max(0, showStrLen - 5)) + "...$";
            canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        } else {
            showStr = stockCodeStr;
            canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        }
        canvas.restore();
    }

}
