/*
 * A ViewFlipper that holds one child per adapter item and flips upward through them. setAdapter
 * swaps the data-set observer and rebuilds. Every data change also rebuilds, which recreates all
 * children, keeps the shown position where possible and restarts flipping if it was on. start
 * flips only when there are two or more children.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ViewFlipper;

/**
 * 上下滚动的公告栏：逐条显示适配器中的项目，开始后每隔几秒向上翻到下一条，循环播放；适配器数据变化时重建。
 */
public class MarqueeLayout extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final long ANIM_DURATION = 400;

    private Adapter adapter;
    /**
     * Rebuilds on both change and invalidation.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setAdapter(Adapter newAdapter) {
        // Unregistering the old adapter stops it from rebuilding this view after the swap.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // Flipping state and position are read before removeAllViews changes them.
        boolean flipping = isFlipping();
        int current = getDisplayedChild();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is passed for reuse, so each rebuild creates new child views.
            View child = adapter.getView(i, null, this);
            addView(child);
        }
        if (getChildCount() > 0) {
            // The old position is clamped to the new count: showing child 4 when three items
            // remain moves to child 2.
            setDisplayedChild(Math.min(current, getChildCount() - 1));
        }
        if (flipping) {
            start();
        }
    }

    /**
     * 回到第一条。
     */
    public void reset() {
        if (getChildCount() > 0) {
            setDisplayedChild(0);
        }
    }

    /**
     * 开始滚动；只有一条时不滚动。
     */
    public void start() {
        // With zero or one child, flipping stops, since there is nothing to flip to.
        if (getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

}
