package com.elveza.emis.lib.ui.titlebar;

/**
 * Lets scrolling content drive a title bar: the current scroll offset and the anchor offset at
 * which the bar is fully shown, then {@link #apply()}.
 */
public interface TitleBarScrollController {

    TitleBarScrollController setScrollY(int scrollY);

    TitleBarScrollController setAnchor(int anchorY);

    void apply();
}
