package com.elveza.android.trade.ui.tabswitchiew;

import android.view.View;
import android.view.ViewGroup;

/**
 * One tab: its position among the tab views of the container.
 */
public class TabItem {
    private final int index;

    public TabItem(int index) {
        this.index = index;
    }

    public View getView(ViewGroup container) {
        return container.getChildAt(index);
    }
}
