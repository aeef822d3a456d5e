/*
 * Builds one equal-width text tab per SortTabItem and keeps the index of the current tab. onClick
 * either moves the selection or, on the current tab, flips that item's reverse flag, then repaints
 * every tab through refreshTabs and reports the item to the listener. create must run before taps
 * or getCurrentSort return anything, and it resets the selection to the first tab.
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
 * A row of sort tabs over a portfolio list. Tapping a tab selects it; tapping the selected tab
 * again turns its order round when the tab can be turned.
 */
public class PfSortTabView extends LinearLayout implements View.OnClickListener {

    /** One tab: its label, its order, the key of the field it sorts by, and its kind (0: fixed). */
    public static class SortTabItem {
        private String name;
        private boolean reverse;
        private final int sortKey;
        /**
         * Kind 0 means the order is fixed; any other value lets a second tap reverse it and shows
         * an arrow on the current tab.
         */
        private final int kind;

        public SortTabItem(String name, boolean reverse, int sortKey, int kind) {
            this.name = name;
            this.reverse = reverse;
            this.sortKey = sortKey;
            this.kind = kind;
        }

        /**
         * Stored as an int but returned as text, so key 3 gives "3".
         */
        public String getSortKey() {
            return String.valueOf(sortKey);
        }

        public boolean isReverse() {
            return reverse;
        }
    }

    public interface SortTabListener {
        void onSortSelected(SortTabItem tab);
    }

    private SortTabItem[] items = new SortTabItem[0];
    private int current;
    private SortTabListener listener;

    public PfSortTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PfSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public PfSortTabView create(SortTabItem... tabs) {
        removeAllViews();
        // The items are used as given, so renames from updateItems and reversals from taps show up
        // in the caller's SortTabItem objects.
        items = tabs;
        current = 0;
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // The tag is the tab's index into items, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refreshTabs();
        return this;
    }

    public void setOnItemClickListener(SortTabListener listener) {
        this.listener = listener;
    }

    public SortTabItem getCurrentSort() {
        // Returns null before create, or after create with no tabs.
        return items.length == 0 ? null : items[current];
    }

    /** New labels for the tabs, in order. */
    public void updateItems(String[] labels) {
        // Extra labels or extra tabs are ignored, so a shorter array renames only the first tabs.
        for (int i = 0; i < items.length && i < labels.length; i++) {
            items[i].name = labels[i];
        }
        refreshTabs();
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == current) {
            // A tap on the current fixed tab does nothing and sends no event.
            if (items[index].kind == 0) {
                return;
            }
            items[index].reverse = !items[index].reverse;
        }
        current = index;
        refreshTabs();
        // The listener is called both for a change of tab and for a reversal of the current one.
        if (listener != null) {
            listener.onSortSelected(items[index]);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount() && i < items.length; i++) {
            TextView tab = (TextView) getChildAt(i);
            SortTabItem item = items[i];
            // Only the current, reversible tab shows an arrow: one mark when reverse is true, the
            // other when it is false.
            String arrow = i == current && item.kind != 0 ? (item.reverse ? " \u2193" : " \u2191") : "";
            // A null name shows only the arrow, or nothing at all.
            tab.setText(item.name == null ? arrow : item.name + arrow);
            tab.setTextColor(ResourceUtil.getColor(i == current ? R.color.pf_blue_3297d9 : R.color.em_skin_color_17));
        }
    }
}
