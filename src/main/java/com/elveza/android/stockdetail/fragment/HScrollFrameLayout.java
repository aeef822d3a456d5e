/*
 * A FrameLayout that reports it can scroll horizontally in both directions whenever it is shown.
 * Parents that call canScrollHorizontally before taking a horizontal drag therefore leave the
 * gesture to this view and its children.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("all")
public class HScrollFrameLayout extends FrameLayout {
    public HScrollFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A view that isn't shown falls back to the normal answer, so hidden instances don't block
        // the parent's swipes.
        if (!isShown()) {
            return super.canScrollHorizontally(direction);
        }
        return true;
    }
}
