/*
 * Stacks a 90 by 32 dp captcha image above a small "Refresh" label. Callers load the picture
 * through getPvImageView and switch the whole view on or off with enableRightImage and
 * disableRightImage. One listener, installed by setOnBottomTextClickListener, serves taps on both
 * the image and the label, so the caller can reload from either.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;

/**
 * 图片验证码：验证码图片和其下方的“换一张”文字。需要验证码时 enableRightImage 显示，
 * 不需要时 disableRightImage 隐藏；点击图片或文字由调用方重新加载图片。
 */
public class KaihuPVCodeView extends LinearLayout {

    private final ImageView pvImageView;
    private final TextView bottomTextView;

    public KaihuPVCodeView(Context context) {
        this(context, null);
    }

    public KaihuPVCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        pvImageView = new ImageView(context);
        pvImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pvImageView, new LayoutParams(DensityUtil.dpToPx(context, 90.0F), DensityUtil.dpToPx(context, 32.0F)));
        bottomTextView = new TextView(context);
        bottomTextView.setText("Refresh");
        bottomTextView.setTextSize(12.0F);
        addView(bottomTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getPvImageView() {
        return pvImageView;
    }

    /** 显示验证码图片 */
    public void enableRightImage() {
        // Changes the visibility of this whole view, the label included, not only the image.
        setVisibility(VISIBLE);
    }

    /** 隐藏验证码图片 */
    public void disableRightImage() {
        setVisibility(GONE);
    }

    /** 点击图片或下方文字时的监听 */
    public void setOnBottomTextClickListener(OnClickListener listener) {
        // The same listener goes on both children, so a tap on either one triggers the same
        // reload.
        pvImageView.setOnClickListener(listener);
        bottomTextView.setOnClickListener(listener);
    }
}
