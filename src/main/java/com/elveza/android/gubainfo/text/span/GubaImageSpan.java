/*
 * Draws its drawable with the drawable's vertical centre on the middle of the text line instead of
 * on the baseline; the alignment passed to the constructor is not read by this draw.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image (a face) inside text, drawn centred on the text line.
 */
public class GubaImageSpan extends ImageSpan {

    public GubaImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translation from shifting later drawing on the same canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline y plus the mean of ascent (negative) and descent gives the text's middle; e.g.
        // y 100, ascent -30, descent 8 and drawable height 20 give 100 - 11 - 10 = 79.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
