package com.elveza.android.trade.ui.tabswitchiew;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the shown tab switch view, in order.
 */
public class TabHolder {
    private final List<TabItem> tabs = new ArrayList<>();

    public List<TabItem> getTabs() {
        return tabs;
    }
}
