/*
 * A popup holding a vertical column of number items and icon items. addNumberItem and addIconItem
 * create the view and hand it to add, which stores the item at its list position, wires its click
 * to the listener and gives it the normal look. A click only reports the item; the highlight
 * changes only through selectIndex or setCheckedNumber, which set every item's checked state, so
 * the caller decides what a click selects.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：竖排的数字项与图标项，选中的项高亮（图标项换成选中图标），点击某项通知监听者。
 */
public class DropMenu extends PopupWindow {

    private static final int CHECKED_COLOR = 0xFFE53935;
    private static final int NORMAL_COLOR = Color.DKGRAY;

    private final Context context;
    private final LinearLayout container;
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Last index given to selectIndex, stored as is; -1 means none.
     */
    private int selectedIndex = -1;

    public DropMenu(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded to nearest; at density 1.5, dp(64) is 96 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 追加一个数字项。
     */
    public DropMenu addNumberItem(int number) {
        TextView view = new TextView(context);
        view.setText(String.valueOf(number));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        // items.size() before the add becomes the index, so each index equals the item's position
        // in items and in the container.
        add(new NumberItem(items.size(), view, number));
        return this;
    }

    /**
     * 追加一个图标项，选中时换成{@code checkedRes}。
     */
    public DropMenu addIconItem(int normalRes, int checkedRes) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        add(new IconItem(items.size(), view, normalRes, checkedRes));
        return this;
    }

    private void add(final Item item) {
        items.add(item);
        item.view.setPadding(dp(16), dp(8), dp(16), dp(8));
        item.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        // Every item is 64 dp wide.
        container.addView(item.view, new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives the new item its unselected look; an icon item has no image until this call.
        item.setChecked(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 选中第{@code index}项，其他项取消选中。
     */
    public void selectIndex(int index) {
        // Any index that matches no item, such as -1, leaves all items unchecked.
        selectedIndex = index;
        for (Item item : items) {
            item.setChecked(item.index == index);
        }
    }

    /**
     * 选中数字等于{@code number}的数字项；没有这样的项时都不选中。
     */
    public void setCheckedNumber(int number) {
        // The loop does not stop at a match, so with duplicate numbers the last such item is
        // chosen; icon items are never matched.
        int index = -1;
        for (Item item : items) {
            if (item instanceof NumberItem && ((NumberItem) item).number == number) {
                index = item.index;
            }
        }
        selectIndex(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 菜单中的一项。
     */
    public abstract static class Item {
        /**
         * Position in the menu, assigned by DropMenu when the item is added.
         */
        public final int index;
        final View view;

        Item(int index, View view) {
            this.index = index;
            this.view = view;
        }

        abstract void setChecked(boolean checked);
    }

    /**
     * 数字项。
     */
    public static class NumberItem extends Item {
        public final int number;

        NumberItem(int index, TextView view, int number) {
            super(index, view);
            this.number = number;
        }

        /**
         * The cast holds because the only constructor takes a TextView.
         */
        @Override
        void setChecked(boolean checked) {
            ((TextView) view).setTextColor(checked ? CHECKED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * 图标项。
     */
    public static class IconItem extends Item {
        private final int normalRes;
        private final int checkedRes;

        IconItem(int index, ImageView view, int normalRes, int checkedRes) {
            super(index, view);
            this.normalRes = normalRes;
            this.checkedRes = checkedRes;
        }

        /**
         * The cast holds because the only constructor takes an ImageView.
         */
        @Override
        void setChecked(boolean checked) {
            ((ImageView) view).setImageResource(checked ? checkedRes : normalRes);
        }
    }

    /**
     * 菜单项的点击。
     */
    public interface OnItemClickListener {
        void onItemClick(Item item);
    }
}
