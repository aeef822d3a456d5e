package com.elveza.emis.lib.ui.titlebar;

import android.view.View;

/**
 * Styles a title bar together with the status bar holder above it through a
 * {@link TitleBarStyler}. Status style 0 lets the bar fade in as the content scrolls towards the
 * anchor; any other status style shows it fully. The title style is the styler's effect (0: the
 * background colour fades, 1: the whole bar fades).
 */
public class TitleBarHelper implements TitleBarScrollController {

    private static final int STATUS_STYLE_SCROLL = 0;

    private final TitleBarStyler styler = new TitleBarStyler();
    private int statusStyle = STATUS_STYLE_SCROLL;

    public TitleBarHelper setTitleBar(View titleBar) {
        styler.setTitleView(titleBar);
        return this;
    }

    public TitleBarHelper setStatusBarHolder(View statusBarHolder) {
        styler.setSecondView(statusBarHolder);
        return this;
    }

    public TitleBarHelper setTitleStyle(int titleStyle) {
        styler.setEffectType(titleStyle);
        return this;
    }

    /** With a translucent status bar, the fade distance includes the status bar height. */
    public TitleBarHelper setTranslucent(boolean translucent) {
        styler.setStatusBarPadding(translucent);
        return this;
    }

    public TitleBarHelper setStatusStyle(int statusStyle) {
        this.statusStyle = statusStyle;
        return this;
    }

    public TitleBarHelper setBackgroundColor(int color) {
        styler.setColor(color);
        return this;
    }

    @Override
    public TitleBarHelper setScrollY(int scrollY) {
        styler.setScrollOffset(scrollY);
        return this;
    }

    @Override
    public TitleBarHelper setAnchor(int anchorY) {
        styler.setScrollRange(anchorY);
        return this;
    }

    @Override
    public void apply() {
        styler.setFadeMode(statusStyle == STATUS_STYLE_SCROLL ? 0 : 1);
        styler.apply();
    }
}
