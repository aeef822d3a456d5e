package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs built from their names. A tap selects a tab, redraws the tabs through
 * stateChanged and tells the CheckedChangedListener.
 */
public abstract class GubaTabBarBase extends LinearLayout {

    /**
     * Told the tab view and its position when a tab is selected.
     */
    public interface CheckedChangedListener {
        void onCheckedChanged(View childView, int position);
    }

    protected List<View> mChildViewList = new ArrayList<View>();
    protected int mCurrent = -1;
    private CheckedChangedListener checkedChangedListener;

    public GubaTabBarBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public GubaTabBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Draws a tab as selected or not. */
    public abstract void stateChanged(View view, boolean isSelected);

    /** Builds the view of one tab. */
    public abstract View getView(Context context, String name, int position);

    public void initTabs(String[] tabs) {
        removeAllViews();
        mChildViewList.clear();
        mCurrent = -1;
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            View child = getView(getContext(), tabs[i], i);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemClicked(position);
                }
            });
            mChildViewList.add(child);
            addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        checkedChangedListener = listener;
    }


    /**
     * Selects the tab at position as if it was tapped.
     */
    public void setItemClicked(int position) {
        if (position < 0 || position >= mChildViewList.size()) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < mChildViewList.size(); i++) {
            stateChanged(mChildViewList.get(i), i == position);
        }
        if (checkedChangedListener != null) {
            checkedChangedListener.onCheckedChanged(mChildViewList.get(position), position);
        }
    }
}
