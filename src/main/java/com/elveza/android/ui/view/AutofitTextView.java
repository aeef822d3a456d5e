/*
 * Shrinks the text size of a single line so that it fits the view's width. The size stays between
 * a minimum (8sp unless changed) and a maximum that follows any size set through setTextSize.
 * Every change that can affect the fit (text, width, either bound) calls refitText. refitText
 * measures with its own copy of the paint and applies the result through the superclass, so the
 * maximum is not overwritten.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行文字放不下时自动缩小字号的TextView：字号在最小与最大字号之间，取能完整显示的最大值。
 */
public class AutofitTextView extends AppCompatTextView {

    private float maxTextSize;
    private float minTextSize;
    private final TextPaint measurePaint = new TextPaint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    /** 最大字号，单位sp。 */
    public void setMaxTextSize(float sizeSp) {
        setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setMaxTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refitText();
    }

    /** 最小字号，单位sp。 */
    public void setMinTextSize(int sizeSp) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        refitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set from outside becomes the new upper bound; the refit below may then shrink the
        // displayed size under it.
        maxTextSize = getTextSize();
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText();
        }
    }

    private void refitText() {
        // Also covers calls made while the superclass constructor runs, such as onTextChanged when
        // text is first set: maxTextSize is still 0 then and measurePaint not yet assigned.
        if (maxTextSize <= 0) {
            return;
        }
        // Before layout the width is 0, so no measuring happens and the maximum size is applied.
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        float size = maxTextSize;
        if (available > 0 && text != null && text.length() > 0) {
            measurePaint.set(getPaint());
            measurePaint.setTextSize(size);
            // Steps down 1px at a time, never below the minimum. For example, with a 48px maximum
            // and text 240px wide in 200px, it tries 47, 46, ... until the text fits; if the
            // minimum is reached first, the text may still be too wide.
            while (size > minTextSize && measurePaint.measureText(text, 0, text.length()) > available) {
                size = Math.max(minTextSize, size - 1);
                measurePaint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            // Calling super skips the override, which would reset maxTextSize to this shrunken
            // size and refit again.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
