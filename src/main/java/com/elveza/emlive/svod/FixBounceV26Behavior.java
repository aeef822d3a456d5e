/*
 * Keeps an AppBarLayout from bouncing at the end of a fling. During non-touch nested pre-scrolls
 * it stops the fling scroller shared with the base class and, once the bar's offset is back at 0,
 * ends the nested scroll, before the standard handling runs. The shared scroller is written into
 * the base class's field when the behavior is constructed with a context.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixBounceV26Behavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    public FixBounceV26Behavior() {
    }

    public FixBounceV26Behavior(Context context) {
        initScroller(context);
    }

    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    // Puts our own scroller into the inherited "mScroller" field so a running fling can be aborted.
    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);
        try {
            // The field is looked up two superclasses above the runtime class, which reaches the
            // intended class only for this exact class and not for a subclass. Any reflection
            // exception is ignored.
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
        }
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {

        // Touch scrolls pass straight to the base handling; only fling steps are cut short here.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
