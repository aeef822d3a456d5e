/*
 * Shows related forum names as one row of pill-styled TextViews, capped at eight, and drops
 * trailing labels that would overflow the row. setPost stores the list and lays it out at once if
 * the view already has a width. Otherwise it registers itself as a pre-draw listener, and
 * onPreDraw does the layout once a width exists. setContent reuses existing child views across
 * calls, adds or removes only the difference, and records the surviving child count for the next
 * call.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 单行显示相关股吧标签，放不下的标签会被移除
 */
public class SelectPostLayout extends LinearLayout implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Right margin in pixels given to each label; it is also counted into the width sum.
     */
    private int marginRight;
    private List<SelectPost.RelateGuba> relateGubaList;
    /**
     * Number of children left after the previous pass; the next pass grows or shrinks the row from
     * this count.
     */
    private int lastCount;

    public SelectPostLayout(Context context) {
        super(context);
        marginRight = DensityUtil.dpToPx(15);
    }

    public SelectPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        marginRight = DensityUtil.dpToPx(15);
    }

    public SelectPostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        marginRight = DensityUtil.dpToPx(15);
    }

    /**
     * 显示标签的内容
     */
    public void setPost(List<SelectPost.RelateGuba> relateGubaList) {
        if (relateGubaList == null) {
            return;
        }
        this.relateGubaList = relateGubaList;
        final int measuredWidth = getWidth();
        if (measuredWidth > 0) {
            setContent(measuredWidth);
        } else {
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Children are first matched to min(size, 8), then measured one by one with unspecified specs
     * to get their natural widths. Example: with a width of 300 px, a 45 px margin and labels of
     * 80, 90 and 100 px, the running sums are 125, 260 and 405. The third sum exceeds 300, so the
     * view at index 2 and all views after it are removed, and lastCount becomes 2.
     */
    private void setContent(final int measuredWidth) {
        if (relateGubaList == null) {
            return;
        }
        int count = relateGubaList.size();
        if (count > 8) {
            // 最多显示前8条
            count = 8;
        }
        if (lastCount < count) {
            for (int index = lastCount; index < count; index++) {
                TextView textView = createTextView();
                addView(textView, createLayoutParams());
            }
        } else if (count < lastCount) {
            removeViews(count, lastCount - count);
        }
        //如果child的width之和大于了measuredWidth，就删减到能放下为止
        int childCount = getChildCount();
        int sumWidth = 0;
        for (int index = 0; index < childCount; index++) {
            TextView textView = (TextView) getChildAt(index);
            // Text is set again on every pass because reused views may still hold names from an
            // earlier list.
            textView.setText(this.relateGubaList.get(index).getName());
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int measuredWidth1 = textView.getMeasuredWidth();
            sumWidth += (measuredWidth1 + marginRight);
            if (sumWidth > measuredWidth) {
                removeViews(index, childCount - index);
                break;
            }
        }
        lastCount = getChildCount();
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        textView.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.guba_list_select_post));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setPadding(
                DensityUtil.dpToPx(10), DensityUtil.dpToPx(5), DensityUtil.dpToPx(10),
                DensityUtil.dpToPx(5));
        textView.setTextColor(
                SkinManager.getInstance().getColor(R.color.gb_stock_text));
        return textView;
    }

    private LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = marginRight;
        return layoutParams;
    }

    @Override
    public boolean onPreDraw() {
        int width = getWidth();
        if (width > 0) {
            setContent(width);
            ViewTreeObserver observer = getViewTreeObserver();
            if(!observer.isAlive()) {
                return true;
            }
            observer.removeOnPreDrawListener(this);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        if(!observer.isAlive()) {
            return;
        }
        observer.removeOnPreDrawListener(this);
    }

}
