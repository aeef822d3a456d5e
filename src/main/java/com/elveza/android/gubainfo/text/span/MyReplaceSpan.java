/*
 * Draws a stored text in a skin colour chosen light or dark, then a dashed line under it across
 * its measured width. getSize returns that same measured width, so the layout reserves exactly the
 * space the text and line use.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

import skin.lib.SkinManager;

public class MyReplaceSpan extends ReplacementSpan {

    private final int colorResId;
    private final String content;

    public MyReplaceSpan(String content, boolean isLight) {
        this.content = content;
        if (isLight)
            this.colorResId = R.color.em_skin_color_23_4;
        else
            this.colorResId = R.color.em_skin_color_23_3;
    }

    public MyReplaceSpan(String content) {
        this(content, true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(content);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        paint.setColor(SkinManager.getInstance().getColor(colorResId));
        // Turns off the paint's solid underline so only the dashed line shows.
        paint.setUnderlineText(false);

        canvas.drawText(content, 0, content.length(), x, y, paint);
        // The line sits at the font's bottom, below descenders.
        float under = y + paint.getFontMetrics().bottom;

        // dashed underline below the text
        TextPaint textPaint = new TextPaint(paint);
        // Dashes are 5 px on and 5 px off, starting 1 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setPathEffect(effects);
        Path path = new Path();
        path.moveTo(x, under);
        path.lineTo(x + paint.measureText(content), under);
        canvas.drawPath(path, textPaint);
        canvas.restore();
    }


}
