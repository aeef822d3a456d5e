/*
 * Draws a compound drawable and the text as one block centred in the view, which plain TextView
 * gravity does not do. onLayout sets gravity toward the drawable's side and, for top or bottom
 * drawables, records the text line height. onDraw then translates the canvas so the block of
 * drawable, padding and text sits centred. A left or right drawable is checked before a top or
 * bottom one. onDraw reads the drawables array that onLayout fills, so layout has to happen before
 * drawing.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.elveza.core.intl.ui.EmTextView;

/**
 * 文本正中Drawable
 */

public class DrawableCenterTextView extends EmTextView {

    // TextView的 setCompoundDrawablesWithIntrinsicBounds 无法指定Padding 手动控制
    // 暂时在onLayout时调用一次
    private float textHeight;
    /**
     * Last translation applied in onDraw; getOffSize returns it.
     */
    private float offset;// 两侧偏移量
    private Drawable[] drawables;

    public DrawableCenterTextView(Context context) {
        super(context);
        initAttrs();
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs();
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs();
    }

    void initAttrs() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The array order is left, top, right, bottom.
        drawables = getCompoundDrawables();
        // Gravity pulls the content toward the drawable's side, so the translation in onDraw only
        // needs to shift it by half the free space.
        if (drawables[0] != null || drawables[2] != null) {
            int gravity = 0;
            if (drawables[0] == null) {
                gravity |= Gravity.RIGHT;
            } else {
                gravity |= Gravity.LEFT;
            }
            gravity |= Gravity.CENTER_VERTICAL;
            setGravity(gravity);
        } else if (drawables[1] != null || drawables[3] != null) {
            int gravity = Gravity.CENTER_HORIZONTAL;
            if (drawables[1] != null) {
                gravity |= Gravity.TOP;
            } else {
                gravity |= Gravity.BOTTOM;
            }
            setGravity(gravity);
            TextPaint paint = getPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Only computed for top or bottom drawables; the vertical cases in onDraw read it.
            textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int padding = getCompoundDrawablePadding();

        if (drawables[0] != null) {
            // 文字宽度
            TextPaint paint = getPaint();
            float textWidth = paint.measureText(getText().toString());
            // 去掉padding的drawable宽度
            float drawableWidth = drawables[0].getIntrinsicWidth();

            float allWidth;
            if (TextUtils.isEmpty(getText())) {
                allWidth = drawableWidth;
            } else {
                allWidth = drawableWidth + padding + textWidth;
            }

            // Example: width 300, paddings 10 each, drawable 24, drawable padding 8 and text 100
            // give allWidth 132. The offset is then (280 − 132) / 2 = 74, pushing the left-aligned
            // block to the centre.
            offset = (getWidth() - getPaddingLeft() - getPaddingRight() - allWidth) / 2f;

            canvas.translate(offset, 0);
        } else if (drawables[2] != null) {
            // 文字宽度
            TextPaint paint = getPaint();
            float textWidth = paint.measureText(getText().toString());
            // 去掉padding的drawable宽度
            float drawableWidth = drawables[2].getIntrinsicWidth();

            float allWidth;
            if (TextUtils.isEmpty(getText())) {
                allWidth = drawableWidth;
            } else {
                allWidth = drawableWidth + padding + textWidth;
            }
            // With right gravity the block starts at the right, so this offset is negative; with
            // the same numbers it is (132 − 280) / 2 = −74.
            offset = (allWidth - (getWidth() - getPaddingLeft() - getPaddingRight())) / 2f;
            canvas.translate(offset, 0);
        } else if (drawables[1] != null) {
            // 文字高度 去掉padding的drawable高度
            float drawableHeight = drawables[1].getIntrinsicHeight();

            float allHeight;
            if (TextUtils.isEmpty(getText())) {
                allHeight = drawableHeight;
            } else {
                allHeight = drawableHeight + padding + textHeight;
            }

            // Uses the full view height without subtracting padding, unlike the horizontal cases.
            offset = (getHeight() - allHeight) / 2f;
            canvas.translate(0, offset);
        } else if (drawables[3] != null) {
            // 文字高度 去掉padding的drawable高度
            float drawableHeight = drawables[3].getIntrinsicHeight();

            float allHeight;
            if (TextUtils.isEmpty(getText())) {
                allHeight = drawableHeight;
            } else {
                allHeight = drawableHeight + padding + textHeight;
            }

            offset = (allHeight - getHeight()) / 2f;
            canvas.translate(0, offset);
        }
        super.onDraw(canvas);
    }

    // 偏移量
    public float getOffSize() {
        return offset;
    }
}
