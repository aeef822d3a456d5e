/*
 * WebView whose measured height is clamped to an optional maximum and minimum, both in pixels.
 * Each bound starts at -1, which leaves that side unclamped, and the width is never changed.
 */
package com.elveza.android.trade.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

/**
 * 通知(公告)WebView
 */
public class NoticeWebView extends WebView {

    /**
     * Any value above -1, including 0, counts as a set bound; the fractional part is dropped when
     * it is applied.
     */
    private float maxHeight = -1f;

    private float minHeight = -1f;

    public NoticeWebView(@NonNull Context context) {
        super(context);
    }

    public NoticeWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NoticeWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * 调整webview高度
     *
     * @param widthMeasureSpec the width requirements for this view
     * @param heightMeasureSpec the height requirements for this view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal WebView measurement, and the maximum is checked first. For
        // example, with max 400, a content height of 900 becomes 400; with min 200, a content
        // height of 50 becomes 200.
        if (maxHeight > -1 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), (int) maxHeight);
        }else if(minHeight > -1 && getMeasuredHeight() < minHeight){
            setMeasuredDimension(getMeasuredWidth(), (int) minHeight);
        }
    }
}
