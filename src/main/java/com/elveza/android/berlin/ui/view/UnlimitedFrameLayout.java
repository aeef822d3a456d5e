/*
 * A FrameLayout that measures each child with an unspecified height, so a child can take its full
 * desired height whatever the parent allows.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UnlimitedFrameLayout extends FrameLayout {

    public UnlimitedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public UnlimitedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlimitedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // The parent's height spec is replaced with UNSPECIFIED, size 0, so neither the parent's
        // height nor heightUsed limits the child. A child may measure taller than this layout;
        // width is measured as usual.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightUsed);
    }
}
