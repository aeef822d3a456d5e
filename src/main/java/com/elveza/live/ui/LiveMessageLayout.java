/*
 * Wraps a RecyclerView that fills the frame and uses the slower-scrolling layout manager, exposing
 * the list for adapters and forwarding smooth scrolls to it.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A frame holding the vertical list of room messages, laid out by a ScrollSpeedLinearLayoutManger.
 */
public class LiveMessageLayout extends FrameLayout {

    protected RecyclerView mRecyclerView;

    public LiveMessageLayout(Context context) {
        this(context, null);
    }

    public LiveMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        // Scrolls to a new message then use the slowed smooth scroll, and this manager can lock
        // vertical scrolling.
        mRecyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManger(context));
        // No edge glow or stretch when the list reaches either end.
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }
}
