/*
 * Builds a row of equal-width text tabs from a list of labels and keeps one index as the selected
 * tab, coloring it apart from the rest. set() rebuilds the children and re-applies the colors.
 * setSelect() and taps both update the index, and when asked they tell the registered listener the
 * view and its index. Each tab's position is stored as its tag, which onClick reads back.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ResourceUtil;

/**
 * The period tabs over a portfolio's trend chart (such as 5 days, a month, all): one is selected.
 */
public class PfTrendSelectTabView extends LinearLayout implements View.OnClickListener {

    public interface TabChangeListener {
        void onTabChange(View v, int index);
    }

    private TabChangeListener listener;
    /**
     * -1 means nothing is selected, so markSelected gives every tab the unselected color until
     * setSelect is called.
     */
    private int selected = -1;

    public PfTrendSelectTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PfTrendSelectTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab a label. */
    public void set(String... labels) {
        // The selected index survives a rebuild, so after set() the tab at that same position is
        // highlighted if it exists.
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            // onClick casts this boxed index back to Integer to learn which tab was tapped.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, e.g. three labels get a third each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        markSelected();
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the tab; the listener hears of it when notify is set. */
    public void setSelect(int index, boolean notify) {
        selected = index;
        markSelected();
        // The index is stored even when out of range, which leaves no tab highlighted. The bounds
        // check only stops the listener from getting a child that isn't there.
        if (notify && listener != null && index >= 0 && index < getChildCount()) {
            listener.onTabChange(getChildAt(index), index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Tapping the already selected tab does nothing, so the listener hears only of real
        // changes.
        if (index != selected) {
            setSelect(index, true);
        }
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ResourceUtil.getColor(
                    i == selected ? R.color.pf_blue_3297d9 : R.color.em_skin_color_17));
        }
    }
}
