/*
 * Builds a vertical list of rows from an ItemProvider, wrapping each item view in its own vertical
 * container and following every item except the last with a thin divider when a divider resource
 * is set. setAdapter stores the provider and rebuilds at once, and notifyDataSetChange rebuilds
 * from scratch. The divider resource and padding are read only during a rebuild, so they must be
 * set before setAdapter or followed by notifyDataSetChange.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.display.DensityUtil;

public class EqualListView extends LinearLayout {
    private Context context;
    private int dividerRes;
    private int dividerPadding;
    private ItemProvider adapter;

    public EqualListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EqualListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EqualListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(ItemProvider adapter) {
        this.adapter = adapter;
        rebuild();
    }

    /**
     * Removes every child and recreates all rows, with no view reuse: getItemView always receives
     * null as its recycled view. An adapter must already be set, because the loop calls it
     * unconditionally.
     */
    private void rebuild(){
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params;
            // A width of -1 means no weight. Any other value becomes the container's layout weight
            // inside this vertical layout, so it shares out leftover height rather than width.
            if (adapter.getItemWidth(i) != -1)
                params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, adapter.getItemWidth(i));
            else
                params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
            addView(container);

            View view = adapter.getItemView(i, null, container);
            container.addView(view);

            // The divider goes inside the item's container, below its view. For example, 3 items
            // with a divider resource give dividers in the containers of items 0 and 1 only.
            if (dividerRes != 0 && i != adapter.getItemCount() - 1) {
                View divider = new View(context);
                divider.setBackgroundResource(dividerRes);
                LayoutParams dividerParams = new LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
                // dividerPadding is in dp and is converted to pixels for the left and right
                // margins. The divider is fixed at 1 px high.
                dividerParams.setMargins(DensityUtil.dpToPx(dividerPadding), 0, DensityUtil.dpToPx(dividerPadding), 0);
                divider.setLayoutParams(dividerParams);
                container.addView(divider);
            }
        }
    }

    public void notifyDataSetChange() {
        rebuild();
    }

    public void setDividerRes(int res) {
        dividerRes = res;
    }

    /**
     * Overrides LinearLayout's own divider padding, so the platform value is never set. The number
     * is only stored for rebuild to use as dp margins.
     */
    @Override
    public void setDividerPadding(int padding) {
        dividerPadding = padding;
    }

}
