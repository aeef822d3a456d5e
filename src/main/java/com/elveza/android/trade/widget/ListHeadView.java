/*
 * Draws a row of column titles as EmTextViews laid out side by side. Titles arrive as ListHeadItem
 * lists, usually built from strings by ListHeadItemFactory. show creates one text view per item,
 * or rebinds the existing views when the count is unchanged. Row-wide color, size and weights are
 * kept in fields, and the setters re-run show with the last items. Per-item values override the
 * row values unless left at -1.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.ui.EmTextView;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 自定义表格列标题，字体一样大、字体颜色一样
 */
public class ListHeadView extends LinearLayout {
    private List<EmTextView> textViews;
    private String[] titles;
    private List<ListHeadItem> items;
    private int textColor = Color.BLACK;
    private float textSize = 14;

    private int[] weights;

    private int firstTextGravity;

    public ListHeadView(Context context) {
        this(context, null);
    }

    public ListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListHeadView);
        // The attribute is read in pixels and stored converted to dp; when it is absent or 0 the
        // size becomes 12 instead of the field's initial 14.
        int textSize = a.getLayoutDimension(R.styleable.ListHeadView_itemTextSize, 0);

        if (textSize != 0) {
            this.textSize = DensityUtil.pxToDp(textSize);
        } else {
            this.textSize = 12;
        }
        // The color is resolved through the skin manager once, at construction.
        int textColorId = a.getResourceId(R.styleable.ListHeadView_itemTextColor, R.color.em_skin_color_62_1);
        textColor = SkinManager.getInstance().getColor(textColorId);
        a.recycle();

        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 显示字符串标题
     */
    public void showStringList(String[] titles) {
        this.titles = titles;
        this.items = ListHeadItemFactory.fromStrings(titles);
        show(items);
    }

    public void showStringListForDeal(String[] titles) {
        this.titles = titles;
        this.items = ListHeadItemFactory.fromStringsForDeal(titles);
        show(items);
    }

    public void setTextColor(int textColor) {
        // Called before any showStringList, this setter and the two below only store their value,
        // because show returns on null items.
        this.textColor = textColor;
        show(items);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        show(items);
    }

    public void setWeights(int[] weights) {
        this.weights = weights;
        show(items);
    }

    /**
     * 传入列项信息，显示列表头
     */
    public void show(List<ListHeadItem> items) {
        if (items == null) {
            return;
        }

        if (textViews == null) {
            textViews = new ArrayList<EmTextView>();
        }

        // With the same count, existing views are rebound in place and new weights are not applied
        // to them. With a different count, the list is rebuilt. Each new view then gets weights[i]
        // only when the array length equals the item count, and weight 1 otherwise.
        if (textViews.size() == items.size()) {
            for (int i = 0; i < textViews.size(); i++) {
                bindItem(textViews.get(i), items.get(i), i);
            }
        } else {
            textViews.clear();

            for (int i = 0; i < items.size(); i++) {
                EmTextView tv = new EmTextView(getContext());
                bindItem(tv, items.get(i), i);
                LinearLayout.LayoutParams params = null;
                if (weights != null && weights.length == items.size()) {
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weights[i]);
                } else {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                }
                tv.setLayoutParams(params);
                this.addView(tv);
                textViews.add(tv);
            }
        }
    }

    /**
     * 将信息内容应用到控件中，展示出来
     */
    private void bindItem(TextView tv, ListHeadItem item, int index) {
        if (item == null) {
            return;
        }

        // -1 means unset for per-item color, size and gravity, so the row default is used.
        tv.setTextColor(item.itemTextColor != -1 ? item.itemTextColor : textColor);
        // Gravity order: the item's own gravity first. The first column then uses firstTextGravity
        // if non-zero, or left otherwise. Every other column is right-aligned.
        if (item.gravity != -1) {
            tv.setGravity(item.gravity);
        } else if (index == 0) {
            if (firstTextGravity != 0) {
                tv.setGravity(firstTextGravity);
            } else {
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        } else {
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        // The size is applied in sp, whether it comes from the item or the row.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.itemTextSize != -1 ? item.itemTextSize : textSize);
        tv.setText(item.text);
        tv.setOnClickListener(item.onClickListener);
        tv.setCompoundDrawablesWithIntrinsicBounds(item.drawableLeft, item.drawableTop, item.drawableRight,
                item.drawableBottom);
        tv.setCompoundDrawablePadding(item.drawablePadding);
        tv.setBackgroundColor(item.backgroundColor);
    }

    /**
     * Takes effect at the next show or setter call; existing views are not rebound here.
     */
    public void setFirstTextGravity(int firstTextGravity) {
        this.firstTextGravity = firstTextGravity;
    }

    /**
     * 列项信息，包括控件设置信息，如字体大小、颜色、事件监听等，还有文本信息
     */
    public static class ListHeadItem {
        public String text;

        public int itemTextColor = -1;
        public int itemTextSize = -1;

        /**
         * 0 means no drawable on that side; backgroundColor defaults to 0, which is fully
         * transparent.
         */
        public int drawableLeft = 0;
        public int drawableTop = 0;
        public int drawableRight = 0;
        public int drawableBottom = 0;
        public int drawablePadding = 0;
        public int backgroundColor;
        public int gravity = -1;

        public OnClickListener onClickListener;
    }

    /**
     * 列信息的创建工厂类
     */
    public static class ListHeadItemFactory {
        /**
         * 会设置除可以和文本本身有关外所有的设置为默认值
         */
        public static List<ListHeadItem> fromStrings(String[] strArray) {
            List<ListHeadItem> items = new ArrayList<ListHeadItem>();
            // A null array yields an empty list rather than null.
            if (strArray != null) {
                for (int i = 0, len = strArray.length; i < len; i++) {
                    ListHeadItem item = new ListHeadItem();
                    item.text = strArray[i];
                    items.add(item);
                }
            }

            return items;
        }

        public static List<ListHeadItem> fromStringsForDeal(String[] strArray) {
            List<ListHeadItem> items = new ArrayList<ListHeadItem>();
            if (strArray != null) {
                for (int i = 0, len = strArray.length; i < len; i++) {
                    ListHeadItem item = new ListHeadItem();
                    item.text = strArray[i];
                    // Only the second column is forced left; the first keeps the first-column rule
                    // and the rest stay right-aligned.
                    if (i == 1) {
                        item.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

                    }
                    items.add(item);
                }
            }

            return items;
        }
    }
}
