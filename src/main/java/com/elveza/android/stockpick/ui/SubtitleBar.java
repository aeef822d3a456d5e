/*
 * Draws a section header row with a title on the left and an optional right-hand view, inflated
 * from a layout into this LinearLayout. The constructor inflates the children, applies padding and
 * the skin background, then caches the two TextViews that every other method writes to.
 * initSubtitleBar shows or hides the right view depending on whether its text is empty, while each
 * setter changes a single property.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 每个栏目的副标题栏
 */
public final class SubtitleBar extends LinearLayout {

    /**
     * 生成一个新的 SubtitleBar 实例
     *
     * @param context 上下文
     */
    public SubtitleBar(Context context) {
        this(context, null);
    }

    /**
     * 生成一个新的 SubtitleBar 实例
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public SubtitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 生成一个新的 SubtitleBar 实例
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 风格
     */
    public SubtitleBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as root attaches the children directly, and it must happen before
        // the findViewById lookups below.
        View.inflate(getContext(), R.layout.invest_layout_subtitle_bar, this);

        setOrientation(HORIZONTAL);

        // Top padding is 13dp and bottom padding 10dp, converted to pixels for the current
        // density.
        int e13 = DensityUtil.dpToPx(13.0F);
        int e10 = DensityUtil.dpToPx(10.0F);

        setPadding(0, e13, 0, e10);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.invest_segment_divider));

        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = (TextView) findViewById(R.id.tv_more);
    }

    /**
     * 设置副标题栏标题
     *
     * @param title 标题
     */
    public void initSubtitleBar(String title) {
        initSubtitleBar(title, null, null);
    }

    public void initSubtitleBar(String title, String rightBtnText, OnClickListener rightBtnListener) {
        titleView.setText(title);
        // Null or empty text hides the right view and clears its listener, so a hidden view keeps
        // no old callback.
        if (TextUtils.isEmpty(rightBtnText)) {
            moreView.setVisibility(GONE);
            moreView.setOnClickListener(null);
        } else {
            moreView.setVisibility(VISIBLE);
            moreView.setText(rightBtnText);
            moreView.setOnClickListener(rightBtnListener);
        }
    }

    public void setSubtitle(String title) {
        titleView.setText(title);
    }

    public void setRightBtnListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public void setRightBtnText(String rightBtnText) {
        moreView.setText(rightBtnText);
    }

    public void setRightButton(@DrawableRes int iconDrawable, OnClickListener listener) {
        // The view is made visible before the drawable lookup, so if the lookup returns null it
        // stays visible with its old icon and listener.
        if (moreView.getVisibility() != VISIBLE) {
            moreView.setVisibility(VISIBLE);
        }

        Drawable d = SkinManager.getInstance().getDrawable(iconDrawable);
        if (d == null) return;

        int height = d.getIntrinsicHeight();
        // Explicit bounds are required because setCompoundDrawables draws at the bounds it is
        // given.
        d.setBounds(0, 0, d.getIntrinsicWidth(), height);
        moreView.setCompoundDrawables(d, null, null, null);

        LayoutParams lp = (LayoutParams) moreView.getLayoutParams();
        if (lp != null) {
            // The right view's height is set to the icon's intrinsic height.
            lp.height = height;
            moreView.setLayoutParams(lp);
        }

        moreView.setOnClickListener(listener);
    }

    /**
     * 副标题栏标题
     */
    private TextView titleView;

    /**
     * 更多按钮
     */
    private TextView moreView;
}
