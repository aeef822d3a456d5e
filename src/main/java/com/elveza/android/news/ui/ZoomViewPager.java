package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.emlive.social.widget.ViewPagerFixed;

/**
 * The pager of the news image viewer. Its pages are zoomable images, whose multi-touch gestures
 * can make ViewPager's own touch handling fail; such events are dropped instead of crashing.
 */
public class ZoomViewPager extends ViewPagerFixed {

    public ZoomViewPager(Context context) {
        super(context);
    }

    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
