package com.elveza.android.trade.ui.tabswitchiew;

import android.view.ViewGroup;

/**
 * The container that holds the tab views of the shown tab switch view.
 */
public class TabSwitchParams {
    private final ViewGroup container;

    public TabSwitchParams(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getViewParam() {
        return container;
    }
}
