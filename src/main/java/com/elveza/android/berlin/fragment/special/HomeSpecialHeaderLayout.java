/*
 * Header of a special-topic page with a title and a subtitle. bindData first sets the header's
 * width, then shows the title with its highlight markers rewritten by SpecialStockUtil. The
 * subtitle is rewritten the same way and then parsed as HTML.
 */
package com.elveza.android.berlin.fragment.special;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.berlin.util.TextStyleUtil;

public class HomeSpecialHeaderLayout extends LinearLayout {

    private AppCompatTextView titleView;
    private AppCompatTextView subtitleView;

    public HomeSpecialHeaderLayout(Context context) {
        this(context, null);
    }

    public HomeSpecialHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_home_special_header, this);
        titleView = findViewById(R.id.tv_title);
        // The title style is applied once, at construction, and later bindData calls leave it
        // unchanged.
        TextStyleUtil.applyTitleStyle(titleView);
        subtitleView = findViewById(R.id.tv_subtitle);
    }

    public void bindData(int headWidth, String title, String subtitle) {
        updateHeaderLayoutParams(headWidth);
        titleView.setText(SpecialStockUtil.replaceHighLight(title));
        subtitleView.setText(Html.fromHtml(SpecialStockUtil.replaceHighLight(subtitle)));
    }

    /**
     * 设置布局Header的长度
     */
    public void updateHeaderLayoutParams(int headWidth) {
        // Requires the header to already have layout params, as it does once placed in a parent.
        // setLayoutParams then requests a new layout with the new width.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = headWidth;
        setLayoutParams(params);
    }
}
