/*
 * Adds a subtitle line under the main title in the shared vertical title container and reduces the
 * main title to 16 dp. Each reSkin keeps the subtitle's colour in step with the bar's text colour.
 */
package com.elveza.emis.lib.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.elveza.emis.lib.ui.R;

import skin.lib.SkinTheme;

/**
 * A title bar with a main title and a smaller subtitle line below it.
 */
public class EMTitleBarWithSubTitle extends EMBaseTitleBar {

    private AppCompatCheckedTextView subTitleCtv;

    public EMTitleBarWithSubTitle(Context context) {
        super(context);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupTitleBar() {
        // Created before super.setupTitleBar because that method ends with reSkin, and the
        // override below colours subTitleCtv; created afterwards, it would still be null there.
        subTitleCtv = new AppCompatCheckedTextView(getContext());
        subTitleCtv.setGravity(Gravity.CENTER);
        subTitleCtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subTitleCtv.setSingleLine(true);
        super.setupTitleBar();
        // Replaces the 18 dp that the base setup gave the title.
        titleCtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Added after the title text, so the vertical container places it below the title.
        titleContainer.addView(subTitleCtv);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        subTitleCtv.setTextColor(theme.getColor(R.color.title_bar_text));
    }

    @Override
    public EMTitleBarWithSubTitle setTitleText(CharSequence text) {
        // Returns this class's type, so a chained call can go on to setSubTitleText.
        super.setTitleText(text);
        return this;
    }

    public AppCompatCheckedTextView getMainTitleCtv() {
        return titleCtv;
    }

    public EMTitleBarWithSubTitle setSubTitleText(CharSequence text) {
        subTitleCtv.setVisibility(VISIBLE);
        subTitleCtv.setText(text);
        return this;
    }

    public EMTitleBarWithSubTitle hiddenSubTitleCtv() {
        subTitleCtv.setVisibility(GONE);
        return this;
    }
}
