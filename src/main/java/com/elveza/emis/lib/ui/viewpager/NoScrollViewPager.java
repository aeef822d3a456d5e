/*
 * A ViewPager that, while scrollLocked is true, neither intercepts nor consumes touch events, so
 * swipes go to its children or parents and pages change only through code. scrollLocked starts
 * true; when false, both methods defer to ViewPager.
 */
package com.elveza.emis.lib.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollLocked = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked) return false;
        else return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollLocked) return false;
        else return super.onInterceptTouchEvent(ev);
    }
}
