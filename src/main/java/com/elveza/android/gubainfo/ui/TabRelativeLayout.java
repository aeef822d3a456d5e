/*
 * A two-tab switch where a thumb view slides under the selected label and the two labels swap
 * colors. Tapping either label reports the opposite of the current index to the listener and then
 * passes it to updateStatus, so each tap toggles between tabs 0 and 1. Hosts can also call
 * updateStatus directly to set a tab. reSkin reloads the two stored colors from the skin manager.
 */
package com.elveza.android.gubainfo.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.gubalib.R;
import com.elveza.core.intl.ui.EmTextView;

import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 带左右滑切换动画效果的切换标签页
 */
public class TabRelativeLayout extends RelativeLayout implements SkinListener {

    private EmTextView mLeftText;
    private EmTextView mRightText;
    private View mThumbImage;
    /**
     * How far the thumb travels for the right tab, in pixels: 64 dp scaled by screen density, so
     * 192 px at density 3.0.
     */
    private final int mScrollX;
    /**
     * Starts at 0, so the first tap reports and selects index 1.
     */
    private int mCurrentIndex;

    public interface OnTabClickListener {
        /**
         * 点击了tab
         */
        void onTabClick(int index);
    }

    private OnTabClickListener mOnTabClickListener;

    private int selectedColor;
    private int normalColor;

    public TabRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedColor = SkinManager.getInstance().getColor(R.color.em_skin_color_314_1);
        normalColor = SkinManager.getInstance().getColor(R.color.em_skin_color_303);
        // Computed once in this constructor, which the other two constructors delegate to.
        mScrollX = (int) (getResources().getDisplayMetrics().density * 64);
        init(context);
    }

    public TabRelativeLayout(Context context) {
        this(context, null);
    }

    public TabRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_relative_layout, this);

        mThumbImage = findViewById(R.id.image_thumb);
        mLeftText = findViewById(R.id.text_left);
        mRightText = findViewById(R.id.text_right);

        mLeftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTabClickListener != null) {
                    // The listener learns the new index before the view updates itself.
                    mOnTabClickListener.onTabClick(mCurrentIndex == 0 ? 1 : 0);
                }
                updateStatus(mCurrentIndex == 0 ? 1 : 0);
            }
        });

        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(mCurrentIndex == 0 ? 1 : 0);
                }
                updateStatus(mCurrentIndex == 0 ? 1 : 0);
            }
        });
    }

    /**
     * Animates the thumb's translationX over 100 ms, to 0 for index 0 or to mScrollX for index 1,
     * and swaps the label colors. Any other index is stored in mCurrentIndex but changes nothing
     * visible.
     */
    public void updateStatus(int index) {
        mCurrentIndex = index;
        if (index == 0) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mThumbImage, "translationX", 0);
            anim.setDuration(100);
            anim.start();

            mLeftText.setTextColor(selectedColor);
            mRightText.setTextColor(normalColor);
        }
        else if (index == 1) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mThumbImage, "translationX", mScrollX);
            anim.setDuration(100);
            anim.start();

            mLeftText.setTextColor(normalColor);
            mRightText.setTextColor(selectedColor);
        }
    }

    /**
     * 设置tab左边文案
     */
    public void setLeftText(String strName){
        mLeftText.setText(strName);
    }

    /**
     * 设置tab右边文案
     */
    public void setRightText(String strName){
        mRightText.setText(strName);
    }

    /**
     * 设置tab点击事件
     */
    public void setOnTabClickListener(OnTabClickListener mOnTabClickListener) {
        this.mOnTabClickListener = mOnTabClickListener;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Only the stored colors change here; the labels pick them up on the next updateStatus
        // call.
        selectedColor = SkinManager.getInstance().getColor(R.color.em_skin_color_314_1);
        normalColor = SkinManager.getInstance().getColor(R.color.em_skin_color_303);
    }
}
