/*
 * Draws a single line of text straight onto the canvas instead of using TextView layout. Measuring
 * sizes the width to the text plus padding, capped at maxWidth, and the height to the font's
 * top-to-bottom extent plus padding; onMeasure caches both sizes for onDraw. When the text is
 * wider than the content area, onDraw narrows the paint's horizontal scale, and when it would need
 * half width or less it also cuts the text and appends "...". Text colour comes through
 * SkinManager from the textColor attribute's resource id.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 *
 * 单行文字View，支持设置最大宽度MaxWidth，文字过长时横向缩放，缩放过小则截断加省略号.
 **/

public class SimpleScaleTextView extends View {
    private static final int defaultTextSize = DensityUtil.sp2px(12.0F);

    public SimpleScaleTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private int textSize = defaultTextSize;
    private int textColor;
    private int measuredWidth, measuredHeight;
    private int maxWidth = Integer.MAX_VALUE;
    private int gravity;//Gravity: Left center right

    private TextPaint paint = new TextPaint();

    private String text = "";

    private void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            return;
        }
        // Indices below refer to this array's order: 0 textSize, 1 textStyle, 2 textColor, 3
        // gravity, 4 maxWidth.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.gravity,
                android.R.attr.maxWidth
        });

        textSize = ta.getDimensionPixelSize(0, defaultTextSize);
        // Only the referenced resource id is used; with no textColor attribute textColor stays 0,
        // which paints fully transparent until setTextColor.
        TypedValue typedValue = ta.peekValue(2);
        if (typedValue != null) {
            int textColorId = typedValue.resourceId;
            textColor = SkinManager.getInstance().getColor(textColorId);
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // onDraw matches only exact Gravity.RIGHT or Gravity.CENTER; any other value, including
        // combinations, draws left-aligned.
        gravity = ta.getInt(3, Gravity.LEFT);

        maxWidth = ta.getDimensionPixelSize(4, Integer.MAX_VALUE);

        Typeface typeface = resolveTypeface(ta.getInt(1, Typeface.NORMAL));
        paint.setTypeface(typeface);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Outside EXACTLY the content height is returned as is, without applying the spec size.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            specSize = fontMetricsInt.bottom - fontMetricsInt.top + getPaddingTop() + getPaddingBottom();
        }
        return specSize;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            // Example: text 150 px wide with 10 px padding each side gives 170; a maxWidth of 120
            // caps it at 120, so padding counts inside the cap.
            specSize = (int) (paint.measureText(text) + getPaddingLeft() + getPaddingRight());
            if (specSize > maxWidth) {
                specSize = maxWidth;
            }
        }
        return specSize;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        // onDraw leaves its last scale on the paint, so it is reset here for the new text to be
        // measured at full width.
        paint.setTextScaleX(1f);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        paint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = this.text;
        float textLen = paint.measureText(text);
        float maxLen = measuredWidth - getPaddingLeft() - getPaddingRight();
        if (textLen > maxLen) {
            // Example: maxLen 100 and textLen 150 give f 0.667, drawn at scale about 0.653;
            // textLen 250 gives f 0.4, so the text is cut. The 0.98 factor leaves a little slack.
            float f = maxLen / textLen;
            if (f > 0.5f) {//字体不能太小
                paint.setTextScaleX(f * 0.98f);
            } else {
                // At half width or less, the text is cut to fit alongside "...", measured at the
                // new scale. The cut string is local to this draw, so the text field is kept.
                paint.setTextScaleX(f);
                //不能再缩小，截断并加省略号
                float dotLen = paint.measureText("...");
                int count = paint.breakText(text, true, maxLen - dotLen, new float[0]);
                text = text.substring(0, count) + "...";
            }
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Integer division happens before the float; e.g. height 40, no padding, font top -15 and
        // bottom 5 give centerY 20 and baseline 20 + 10 - 5 = 25, centring the font box
        // vertically.
        float centerY = (getPaddingTop() + measuredHeight - getPaddingBottom()) / 2;
        float baseline = centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        if (gravity == Gravity.RIGHT) {
            float textW = paint.measureText(text);
            canvas.drawText(text, measuredWidth - getPaddingRight() - textW, baseline, paint);
        } else if (gravity == Gravity.CENTER) {
            float textW = paint.measureText(text);
            // Centre of the content area minus half the text width; the integer division drops any
            // odd pixel.
            canvas.drawText(text, (measuredWidth + getPaddingLeft() - getPaddingRight()) / 2 - textW / 2, baseline, paint);
        } else {
            canvas.drawText(text, getPaddingLeft(), baseline, paint);
        }
    }

    /**
     * Maps the textStyle flag to a typeface, using the default one for NORMAL and unknown values.
     */
    private static Typeface resolveTypeface(int tf) {
        Typeface typeface;
        switch (tf) {
            case Typeface.BOLD:
                typeface = Typeface.DEFAULT_BOLD;
                break;
            case Typeface.BOLD_ITALIC:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                break;
            case Typeface.ITALIC:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                break;
            case Typeface.NORMAL:
            default:
                typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
