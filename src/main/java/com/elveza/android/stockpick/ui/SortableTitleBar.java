/*
 * Builds a horizontal header row of column titles in which sortable columns change sort state on
 * click and report it to a listener. initialize() creates one view per TabItem. In scroll mode the
 * first item is added directly and the rest go into headerContainer, and TabItem.weight is then
 * read as a fixed pixel width instead of a layout weight. Each TabItem keeps a reference to the
 * view built for it, which the selection code uses to reset the previous column or force a state.
 * setHorizontalScrollEnable has to come before initialize and addTabItem, since both read the flag
 * while building views.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

public class SortableTitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * In scroll mode, addTabItem adds to headerContainer, which only initialize creates, so
     * initialize must run first.
     */
    private boolean horizontalScrollEnabled = false;
    /**
     * currentItem follows clicks and setSpecifyItemSelected; lastSuccessItem is written only by
     * setIndicatorState and read back by callers, with no effect on views.
     */
    private TabItem lastSuccessItem, currentItem;
    private int lastSuccessIndicatorState;
    private List<TabItem> items;
    private LinearLayout headerContainer;
    private OnTabItemClickListener tabClickListener;

    public SortableTitleBar(Context context) {
        this(context, null);
    }

    public SortableTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableTitleBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
    }

    public void setHorizontalScrollEnable(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
    }

    public boolean isHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    @Nullable
    public List<TabItem> getItems() {
        return items;
    }

    /**
     * items is a fixed-size list view over the passed array; views are appended without removing
     * existing children, and in scroll mode at least one item is needed because tabItems[0] is
     * read.
     */
    public void initialize(TabItem... tabItems) {
        this.items = Arrays.asList(tabItems);

        if (horizontalScrollEnabled) {
            // The first item stays fixed; the rest go into the scrollable header container.
            addView(createTextItemView(tabItems[0]));

            // The container fills the rest of the row, and its children use fixed pixel widths
            // taken from TabItem.weight.
            headerContainer = new LinearLayout(getContext());
            headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            headerContainer.setOrientation(HORIZONTAL);
            final int l = tabItems.length;
            for (int i = 1; i < l; i++) {
                TabItem item = tabItems[i];
                // Only items that are both clickable and sortable get a SortableItemView; a
                // sortable but non-clickable item is rendered as plain text.
                if (item.clickable && item.sortable) {
                    headerContainer.addView(createSortableItemView(item));
                } else {
                    headerContainer.addView(createTextItemView(item));
                }
            }
            addView(headerContainer);
        } else {
            final int l = tabItems.length;
            for (int i = 0; i < l; i++) {
                TabItem item = tabItems[i];
                if (item.clickable && item.sortable) {
                    addView(createSortableItemView(item));
                } else {
                    addView(createTextItemView(item));
                }
            }
        }
    }

    /**
     * Appends one column after the existing ones; the item is not added to the items list.
     */
    public void addTabItem(TabItem item) {
        if (horizontalScrollEnabled) {
            if (item.clickable && item.sortable) {
                headerContainer.addView(createSortableItemView(item));
            } else {
                headerContainer.addView(createTextItemView(item));
            }
        } else {
            if (item.clickable && item.sortable) {
                addView(createSortableItemView(item));
            } else {
                addView(createTextItemView(item));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a TabItem respond; text views of non-clickable items get neither
        // tag nor listener.
        Object tag = v.getTag();
        if (tag == null) return;
        TabItem item = (TabItem) tag;
        if (!item.clickable) return;

        handleItemClick(v, item);
    }

    private void handleItemClick(View v, TabItem item) {
        // Clicking another column first resets the previous column's indicator; clicking the same
        // column again only advances its own state.
        if (currentItem != item) resetCurrentState();

        if (item.sortable && v instanceof SortableItemView) {
            SortableItemView sortableItemView = (SortableItemView) v;
            sortableItemView.changeState();
            if (tabClickListener != null) {
                tabClickListener.onItemSelected(item, sortableItemView.getCurState());
            }
        } else {
            if (tabClickListener != null) {
                // Non-sortable columns always report state 0.
                tabClickListener.onItemSelected(item, 0);
            }
        }

        // currentItem is updated after the listener runs, so getCurrentItem() inside the callback
        // still returns the previously selected column.
        currentItem = item;
    }

    private TextView createTextItemView(TabItem item) {
        TextView container = new TextView(getContext());
        container.setText(item.title);

        // In scroll mode the value is a fixed width, otherwise a layout weight.
        final int weight = horizontalScrollEnabled ? item.weight : 0;
        LayoutParams lp = new LayoutParams(weight, LayoutParams.MATCH_PARENT);
        if (!horizontalScrollEnabled) {
            lp.weight = item.weight;
        }
        container.setLayoutParams(lp);

        container.setPadding(item.paddingLeft, 0, item.paddingRight, 0);

        if (item.clickable) {
            container.setOnClickListener(this);
            container.setTag(item);
        }
        // Vertical centering is always added to the item's own gravity, which defaults to CENTER.
        container.setGravity(Gravity.CENTER_VERTICAL | item.gravity);
        container.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        container.setSingleLine();
        container.setEllipsize(TextUtils.TruncateAt.END);

        container.setTextColor(SkinManager.getInstance().getColor(R.color.invest_hot_spot_desc));
        container.setIncludeFontPadding(false);

        // The back-reference lets later calls reach this view from its TabItem.
        item.view = container;
        return container;
    }

    private SortableItemView createSortableItemView(TabItem item) {
        SortableItemView view = new SortableItemView(getContext());

        final int weight = horizontalScrollEnabled ? item.weight : 0;
        LayoutParams lp = new LayoutParams(weight, LayoutParams.MATCH_PARENT);
        if (!horizontalScrollEnabled) {
            lp.weight = item.weight;
        }
        view.setLayoutParams(lp);

        // The 14dp text size is converted to pixels here, while the two colors are passed as
        // resource ids.
        view.setDrawParams(item.title, DensityUtil.dpToPx(14.0F), R.color.invest_hot_spot_desc, R.color.em_skin_color_21, item.gravity);
        view.setPadding(item.paddingLeft, item.paddingRight);

        view.setTag(item);
        view.setOnClickListener(this);

        item.view = view;
        return view;
    }

    public TabItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns 0 when nothing is selected or when the selected column has no sortable view.
     */
    public int getCurrentState() {
        if (currentItem == null) return 0;
        return currentItem.isSortable() && (currentItem.view instanceof SortableItemView) ? ((SortableItemView) currentItem.view).getCurState() : 0;
    }

    public void setIndicatorState(TabItem item, int state) {
        this.lastSuccessItem = item;
        this.lastSuccessIndicatorState = state;
    }

    public int getLastSuccessIndicatorState() {
        return lastSuccessIndicatorState;
    }

    public TabItem getLastSuccessItem() {
        return lastSuccessItem;
    }

    /**
     * Unlike a click, this notifies no listener. currentItem moves only to a sortable item with a
     * sortable view; for other items the old column is reset, but currentItem still points to it.
     */
    public void setSpecifyItemSelected(TabItem item, int state) {
        if (item == null) return;

        resetCurrentState();
        if (item.sortable && (item.view instanceof SortableItemView)) {
            ((SortableItemView) item.view).setSpecifyState(state);
            currentItem = item;
        }
    }

    /**
     * Only the indicator is reset; currentItem itself is left unchanged.
     */
    private void resetCurrentState() {
        if (currentItem == null) return;

        if (currentItem.sortable && (currentItem.view instanceof SortableItemView)) {
            ((SortableItemView) currentItem.view).resetState();
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public static final class TabItem {
        private String title;
        private boolean sortable;
        /**
         * Read as a layout weight normally and as a pixel width in scroll mode; setWeight and
         * setWidth both write this field.
         */
        private int weight;
        private int paddingLeft, paddingRight;
        private int gravity = Gravity.CENTER;
        /**
         * Items are clickable by default; the title bar reads this only when building views and on
         * click.
         */
        private boolean clickable = true;
        private String extra;
        /**
         * Stays null until the title bar builds a view for this item.
         */
        private View view;

        public TabItem() {
        }

        public TabItem(String title, boolean sortable, int weight, int gravity) {
            this.title = title;
            this.sortable = sortable;
            this.weight = weight;
            this.gravity = gravity;
        }

        public TabItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public TabItem setSortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public TabItem setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public TabItem setWidth(int width) {
            this.weight = width;
            return this;
        }

        public TabItem setPadding(int paddingLeft, int paddingRight) {
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            return this;
        }

        /** Space left and right of the column, the same as its padding. */
        public TabItem setMargin(int left, int right) {
            // There is no separate margin; the values become the column's left and right padding.
            return setPadding(left, right);
        }

        public TabItem setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public TabItem setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public TabItem setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSortable() {
            return sortable;
        }

        public String getExtra() {
            return extra;
        }

        public View getView() {
            return view;
        }
    }

    public interface OnTabItemClickListener {
        /**
         * state is the sortable view's state after its change, or 0 for columns without one.
         */
        void onItemSelected(TabItem item, int state);
    }
}
