/*
 * Lays out label/value items in a grid. showData clears the view, then walks the items in order
 * and puts each one in a horizontal row LinearLayout, stacked inside this vertical layout,
 * optionally with a 1px divider after every row. The chained setters only store settings that
 * showData reads, so call them before it; changing them later has no effect until showData runs
 * again. Each item view is inflated from getItemLayout(), which must hold TextViews with ids title
 * and value.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * 多列标签式布局
 */
public class CustomTabLayout extends LinearLayout {

    /**
     * 列数
     */
    private int columns;
    /**
     * 是否显示分割线
     */
    private boolean showDivider;
    /**
     * 分割线颜色
     */
    private int dividerColor = 0;
    /**
     * 整体布局距左边margin
     */
    private int leftContentMargin;
    /**
     * 整体布局距右边margin
     */
    private int rightContentMargin;
    /**
     * 列与列之间的间隔
     */
    private int columnMargin;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Rows are stacked top to bottom. Each row LinearLayout made in showData keeps the default
        // horizontal orientation, so its items sit side by side.
        setOrientation(VERTICAL);
    }

    /**
     * 设置列数
     */
    public CustomTabLayout setColumns(int columns) {
        // Must be positive before showData runs, because row and column positions come from
        // dividing the item index by it.
        this.columns = columns;
        return this;
    }

    /**
     * 设置是否显示分割线
     *
     * @param isShowDivider true 显示分割线
     */
    public CustomTabLayout setIsShowDivider(boolean isShowDivider) {
        this.showDivider = isShowDivider;
        return this;
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor 颜色
     */
    public CustomTabLayout setDividerColor(@ColorInt int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public CustomTabLayout setLeftContentMargin(int margin) {
        this.leftContentMargin = margin;
        return this;
    }

    public CustomTabLayout setRightContentMargin(int margin) {
        this.rightContentMargin = margin;
        return this;
    }

    /**
     * 设置列间相隔
     *
     * @param columnMargin 相隔像素
     */
    public CustomTabLayout setColumnMargin(int columnMargin) {
        this.columnMargin = columnMargin;
        return this;
    }

    /**
     * 显示数据
     */
    public void showData(TabItem[] items) {
        // Null or empty input returns before removeAllViews, so whatever was shown before stays on
        // screen.
        if (items == null || items.length == 0)
            return;
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            int rowIndex;
            // With dividers, every row is followed by its divider, so row r sits at child index
            // 2r. For example, with columns 3, item 4 is in row 4/3 = 1, which is child 2 with
            // dividers and child 1 without.
            if (showDivider) {
                rowIndex = i / columns * 2;
            } else {
                rowIndex = i / columns;
            }
            LinearLayout rowLayout;
            LinearLayout.LayoutParams params;
            // Items arrive in order after removeAllViews, so the child at rowIndex is missing
            // exactly when i is the first item of a new row. Later items of that row reuse it.
            if (getChildAt(rowIndex) == null) {
                rowLayout = new LinearLayout(getContext());
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = leftContentMargin;
                params.rightMargin = rightContentMargin;
                addView(rowLayout, params);
                // The divider is added right after its row, which keeps the 2r indexing valid. The
                // last row gets one too.
                if (showDivider) {
                    View divider = new View(getContext());
                    divider.setBackgroundColor(dividerColor);
                    LinearLayout.LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    addView(divider, dividerParams);
                }
            } else {
                rowLayout = (LinearLayout) getChildAt(rowIndex);
            }
            View itemView = inflate(getContext(), getItemLayout(), null);
            TextView titleTextView = itemView.findViewById(R.id.title);
            TextView valueTextView = itemView.findViewById(R.id.value);
            titleTextView.setText(items[i].title);
            valueTextView.setText(formatValue(items[i].value));
            // A drawable id of 0 means none. A set drawable is drawn at its intrinsic size to the
            // right of the text, separated from it by the item's padding.
            if(items[i].titleDrawable != 0) {
                Drawable img = getResources().getDrawable(items[i].titleDrawable);
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null, null, img, null);
                titleTextView.setCompoundDrawablePadding(items[i].titleDrawablePadding);
            }
            if(items[i].valueDrawable != 0) {
                Drawable img = getResources().getDrawable(items[i].valueDrawable);
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                valueTextView.setCompoundDrawables(null, null, img, null);
                valueTextView.setCompoundDrawablePadding(items[i].valueDrawablePadding);
            }
            if (items[i].onClickListener != null) {
                itemView.setOnClickListener(items[i].onClickListener);
            }
            // A value of -1 leaves the text color from the item layout untouched.
            if (items[i].valueColor != -1) {
                valueTextView.setTextColor(items[i].valueColor);
            }
            // Width 0 with weight 1 splits the row evenly among the items it holds, so a short
            // last row gets wider items. For example, 5 items in 3 columns give a second row of
            // two half-width items. Height is fixed at 50dp.
            params = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(50));
            params.weight = 1;
            // Only items after the first in a row get columnMargin on their left, so spacing
            // appears between columns and not at the row edges.
            if (i % columns != 0) {
                params.leftMargin = columnMargin;
            }
            rowLayout.addView(itemView, params);
        }
    }

    /**
     * Subclasses may return another layout, as long as it keeps TextViews with ids title and
     * value.
     */
    protected int getItemLayout() {
        return R.layout.view_tab_left_right_layout;
    }

    private String formatValue(String value) {
        // A null or empty value is shown as a dash.
        if (TextUtils.isEmpty(value))
            return "-";
        return value;
    }

    public static class TabItem {
        public String title;
        public String value;
        public int valueColor = -1;
        @DrawableRes
        public int titleDrawable = 0;
        @DrawableRes
        public int valueDrawable = 0;
        public int titleDrawablePadding;
        public int valueDrawablePadding;

        public View.OnClickListener onClickListener;
    }
}
