/*
 * A FrameLayout whose height is its width times an aspect ratio read from the aspectRatio
 * attribute, which defaults to 1 for a square.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.berlin.R;

public class SquareFrameLayout extends FrameLayout {

    private float aspectRatio = 1.0f;

    public SquareFrameLayout(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * With no AttributeSet, as when the view is built in code, the ratio stays 1.0. The TypedArray
     * is recycled once the value has been read.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SquareFrameLayout);
        aspectRatio = typedArray.getFloat(R.styleable.SquareFrameLayout_aspectRatio, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec's size is used, and the height spec is ignored. A width of 400 with
        // a ratio of 0.5 gives 200. Both specs are passed as EXACTLY, so the frame and its
        // children measure against that fixed box.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
